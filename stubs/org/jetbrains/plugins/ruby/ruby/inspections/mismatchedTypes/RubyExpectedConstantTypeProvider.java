// Stand-in for the Ruby plugin's RubyExpectedConstantTypeProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gives the type a type-mismatch check expects (e.g. from RBS), with fixes for a mismatch. */
public interface RubyExpectedConstantTypeProvider {
  ExtensionPointName<RubyExpectedConstantTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyExpectedConstantTypeProvider");

  @NotNull String getDisplayName();

  @Nullable RTypeWithNilability getExpectedConstantTypeWithNilability(@NotNull RConstant constant);

  LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element);
}
