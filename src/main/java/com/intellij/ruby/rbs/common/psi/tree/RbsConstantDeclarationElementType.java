/*
 * Singleton element type with debug name CONST_DECL; the private constructor keeps INSTANCE the
 * only one.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsConstantDeclarationElementType extends RbsElementType {
  public static final RbsConstantDeclarationElementType INSTANCE = new RbsConstantDeclarationElementType();

  private RbsConstantDeclarationElementType() {
    super("CONST_DECL");
  }
}
