// Stand-in for the Ruby plugin's RCompoundStatement: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/** A sequence of statements: a body; its type is the type of the last statement. */
public interface RCompoundStatement extends RExpression {
  @NotNull List<RPsiElement> getStatements();
}
