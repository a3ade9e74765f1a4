// Stand-in for the Ruby plugin's RField (instance or class variable): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RField extends RExpression {
  /** The name without its prefix. */
  @Override
  @NotNull String getName();

  /** {@code @} or {@code @@}. */
  @NotNull String getPrefix();

  /** The token, prefix included. */
  @NotNull PsiElement getNameIdentifier();
}
