/*
 * Singleton element type with debug name METHOD_MEMBER; the private constructor keeps INSTANCE the
 * only one.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsMethodDeclarationElementType extends RbsElementType {
  public static final RbsMethodDeclarationElementType INSTANCE = new RbsMethodDeclarationElementType();

  private RbsMethodDeclarationElementType() {
    super("METHOD_MEMBER");
  }
}
