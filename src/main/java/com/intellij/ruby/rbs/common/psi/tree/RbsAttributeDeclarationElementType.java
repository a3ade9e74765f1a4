/*
 * Singleton element type with debug name ATTRIBUTE_MEMBER; the private constructor keeps INSTANCE
 * the only instance.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsAttributeDeclarationElementType extends RbsElementType {
  public static final RbsAttributeDeclarationElementType INSTANCE = new RbsAttributeDeclarationElementType();

  private RbsAttributeDeclarationElementType() {
    super("ATTRIBUTE_MEMBER");
  }
}
