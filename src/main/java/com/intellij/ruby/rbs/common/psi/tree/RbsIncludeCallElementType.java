/*
 * Singleton element type with debug name INCLUDE_MEMBER; the private constructor keeps INSTANCE
 * unique.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsIncludeCallElementType extends RbsElementType {
  public static final RbsIncludeCallElementType INSTANCE = new RbsIncludeCallElementType();

  private RbsIncludeCallElementType() {
    super("INCLUDE_MEMBER");
  }
}
