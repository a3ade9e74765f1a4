// Stand-in for the Ruby plugin's RubyExpectedArgumentTypeProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gives the type a type-mismatch check expects (e.g. from RBS), with fixes for a mismatch. */
public interface RubyExpectedArgumentTypeProvider {
  ExtensionPointName<RubyExpectedArgumentTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyExpectedArgumentTypeProvider");

  @NotNull String getDisplayName();

  @Nullable RTypeWithNilability getExpectedArgumentTypeWithNilability(@NotNull RBinaryExpression expression, @NotNull RPsiElement argument);

  @Nullable RTypeWithNilability getExpectedArgumentTypeWithNilability(@NotNull RPossibleCall call, @NotNull RPsiElement argument);

  @Nullable RTypeWithNilability getExpectedArgumentTypeWithNilability(@NotNull RYieldStatement yield, @NotNull RPsiElement argument);

  LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element);
}
