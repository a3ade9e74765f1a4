/*
 * Singleton element type with debug name GLOBAL_DECL; the private constructor keeps INSTANCE the
 * only one.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsGlobalDeclarationElementType extends RbsElementType {
  public static final RbsGlobalDeclarationElementType INSTANCE = new RbsGlobalDeclarationElementType();

  private RbsGlobalDeclarationElementType() {
    super("GLOBAL_DECL");
  }
}
