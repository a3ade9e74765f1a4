/*
 * Stateless signature for the nil literal type; it does not override equals, so comparisons rely
 * on the one shared INSTANCE, which the private constructor keeps unique.
 */
package com.intellij.ruby.rbs.common.psi.data;

import org.jetbrains.annotations.NotNull;

public final class RbsNilLiteralSignature implements RbsLiteralSignature {
  public static final RbsNilLiteralSignature INSTANCE = new RbsNilLiteralSignature();

  private RbsNilLiteralSignature() {
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitNilLiteralSignature(this);
  }

  @Override
  public String toString() {
    return "nil";
  }
}
