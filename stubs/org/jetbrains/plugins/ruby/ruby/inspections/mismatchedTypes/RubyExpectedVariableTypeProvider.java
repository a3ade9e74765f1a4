// Stand-in for the Ruby plugin's RubyExpectedVariableTypeProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gives the type a type-mismatch check expects (e.g. from RBS), with fixes for a mismatch. */
public interface RubyExpectedVariableTypeProvider {
  ExtensionPointName<RubyExpectedVariableTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyExpectedVariableTypeProvider");

  @NotNull String getDisplayName();

  @Nullable RTypeWithNilability getExpectedVariableTypeWithNilability(@NotNull RField field);

  LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element);
}
