// Stand-in for the Ruby plugin's RColonReference (A::B): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public interface RColonReference extends RExpression {
  /** The part before {@code ::}; null for {@code ::A}. */
  @Nullable RPsiElement getReceiver();

  /** The constants of the path, outermost first. */
  @NotNull List<RConstant> getConstantList();
}
