// Stand-in for the Ruby plugin's RGlobalVariable: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RGlobalVariable extends RExpression {
  /** The name without its {@code $}. */
  @Override
  @NotNull String getName();
}
