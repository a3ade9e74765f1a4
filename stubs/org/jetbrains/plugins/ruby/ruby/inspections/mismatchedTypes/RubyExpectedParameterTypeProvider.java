// Stand-in for the Ruby plugin's RubyExpectedParameterTypeProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gives the type a type-mismatch check expects (e.g. from RBS), with fixes for a mismatch. */
public interface RubyExpectedParameterTypeProvider {
  ExtensionPointName<RubyExpectedParameterTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyExpectedParameterTypeProvider");

  @NotNull String getDisplayName();

  @Nullable RTypeWithNilability getExpectedParameterTypeWithNilability(@NotNull RMethod method, @NotNull RArgument parameter);

  @Nullable RTypeWithNilability getExpectedParameterTypeWithNilability(@NotNull RBlockCall call, @NotNull RArgument parameter);

  LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element);
}
