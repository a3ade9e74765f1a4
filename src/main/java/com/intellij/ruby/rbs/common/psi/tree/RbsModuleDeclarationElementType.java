/*
 * Singleton element type with debug name MODULE_DECL; the private constructor keeps INSTANCE the
 * only one.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsModuleDeclarationElementType extends RbsElementType {
  public static final RbsModuleDeclarationElementType INSTANCE = new RbsModuleDeclarationElementType();

  private RbsModuleDeclarationElementType() {
    super("MODULE_DECL");
  }
}
