// Stand-in for the Ruby plugin's RConstant: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RConstant extends RExpression, RElementWithFQN {
  @Override
  @NotNull String getName();

  @NotNull PsiElement getNameIdentifier();

  /** Whether the constant is assigned here. */
  boolean isDeclaration();
}
