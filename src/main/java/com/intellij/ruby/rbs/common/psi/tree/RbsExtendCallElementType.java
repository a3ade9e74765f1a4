/*
 * Singleton element type with debug name EXTEND_MEMBER; the private constructor keeps INSTANCE
 * unique.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsExtendCallElementType extends RbsElementType {
  public static final RbsExtendCallElementType INSTANCE = new RbsExtendCallElementType();

  private RbsExtendCallElementType() {
    super("EXTEND_MEMBER");
  }
}
