/*
 * Singleton element type with debug name MODULE_ALIAS; the private constructor keeps INSTANCE the
 * only instance.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsModuleAliasDeclarationElementType extends RbsElementType {
  public static final RbsModuleAliasDeclarationElementType INSTANCE = new RbsModuleAliasDeclarationElementType();

  private RbsModuleAliasDeclarationElementType() {
    super("MODULE_ALIAS");
  }
}
