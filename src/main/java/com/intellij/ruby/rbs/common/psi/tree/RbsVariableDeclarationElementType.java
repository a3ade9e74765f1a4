/*
 * Singleton element type with debug name VAR_TYPE_MEMBER; the private constructor keeps INSTANCE
 * the only one.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsVariableDeclarationElementType extends RbsElementType {
  public static final RbsVariableDeclarationElementType INSTANCE = new RbsVariableDeclarationElementType();

  private RbsVariableDeclarationElementType() {
    super("VAR_TYPE_MEMBER");
  }
}
