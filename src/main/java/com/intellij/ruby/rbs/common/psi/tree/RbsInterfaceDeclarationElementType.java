/*
 * Singleton element type with debug name INTERFACE_DECL; the private constructor keeps INSTANCE
 * the only instance.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsInterfaceDeclarationElementType extends RbsElementType {
  public static final RbsInterfaceDeclarationElementType INSTANCE = new RbsInterfaceDeclarationElementType();

  private RbsInterfaceDeclarationElementType() {
    super("INTERFACE_DECL");
  }
}
