// Stand-in for the Ruby plugin's RSymbol (:name): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RSymbol extends RExpression {
  /** The symbol's name, without the colon (and quotes). */
  @NotNull String getValue();

  @NotNull PsiElement getNameIdentifier();
}
