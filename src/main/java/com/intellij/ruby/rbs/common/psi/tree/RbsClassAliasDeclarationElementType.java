/*
 * Singleton element type with debug name CLASS_ALIAS; the private constructor keeps INSTANCE the
 * only instance.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsClassAliasDeclarationElementType extends RbsElementType {
  public static final RbsClassAliasDeclarationElementType INSTANCE = new RbsClassAliasDeclarationElementType();

  private RbsClassAliasDeclarationElementType() {
    super("CLASS_ALIAS");
  }
}
