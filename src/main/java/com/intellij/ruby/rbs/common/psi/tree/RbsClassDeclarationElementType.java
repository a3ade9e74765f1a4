/*
 * Singleton element type with debug name CLASS_DECL; the private constructor keeps INSTANCE the
 * only one.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsClassDeclarationElementType extends RbsElementType {
  public static final RbsClassDeclarationElementType INSTANCE = new RbsClassDeclarationElementType();

  private RbsClassDeclarationElementType() {
    super("CLASS_DECL");
  }
}
