/*
 * Singleton element type with debug name PREPEND_MEMBER; the private constructor keeps INSTANCE
 * unique.
 */
package com.intellij.ruby.rbs.common.psi.tree;

public final class RbsPrependCallElementType extends RbsElementType {
  public static final RbsPrependCallElementType INSTANCE = new RbsPrependCallElementType();

  private RbsPrependCallElementType() {
    super("PREPEND_MEMBER");
  }
}
