/*
 * Singleton element type with debug name USE_CLS; the private constructor keeps INSTANCE unique.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsUseClauseElementType extends RbsElementType {
  public static final RbsUseClauseElementType INSTANCE = new RbsUseClauseElementType();

  private RbsUseClauseElementType() {
    super("USE_CLS");
  }
}
