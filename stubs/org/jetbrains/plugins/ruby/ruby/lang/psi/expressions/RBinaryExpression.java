// Stand-in for the Ruby plugin's RBinaryExpression: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RBinaryExpression extends RExpression {
  @Nullable RPsiElement getLeftOperand();

  @Nullable RPsiElement getRightOperand();

  @NotNull PsiElement getOperation();
}
