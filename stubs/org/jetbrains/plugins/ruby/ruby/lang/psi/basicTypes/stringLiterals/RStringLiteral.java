// Stand-in for the Ruby plugin's RStringLiteral: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

import com.intellij.model.psi.PsiExternalReferenceHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RStringLiteral extends RExpression, PsiExternalReferenceHost {
  boolean hasExpressionSubstitutions();

  /** The text between the quotes. */
  @NotNull String getContent();
}
