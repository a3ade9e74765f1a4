/*
 * Singleton element type with debug name ALIAS_MEMBER; the private constructor keeps INSTANCE the
 * only one.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsAliasDeclarationElementType extends RbsElementType {
  public static final RbsAliasDeclarationElementType INSTANCE = new RbsAliasDeclarationElementType();

  private RbsAliasDeclarationElementType() {
    super("ALIAS_MEMBER");
  }
}
