// Stand-in for the Ruby plugin's RExpression: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RExpression extends RPsiElement {
  /** The inferred type of the expression. */
  default @NotNull RType getType() {
    return RTypeUtil.getType(this);
  }
}
