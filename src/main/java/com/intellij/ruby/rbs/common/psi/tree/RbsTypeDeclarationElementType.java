/*
 * Singleton element type with debug name TYPE_DECL; the private constructor keeps INSTANCE unique.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsTypeDeclarationElementType extends RbsElementType {
  public static final RbsTypeDeclarationElementType INSTANCE = new RbsTypeDeclarationElementType();

  private RbsTypeDeclarationElementType() {
    super("TYPE_DECL");
  }
}
