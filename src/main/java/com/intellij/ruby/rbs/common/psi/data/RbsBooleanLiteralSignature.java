/*
 * Immutable type signature for a true or false literal type; equality, hash and text all come from
 * the single boolean.
 */
package com.intellij.ruby.rbs.common.psi.data;

import org.jetbrains.annotations.NotNull;

public final class RbsBooleanLiteralSignature implements RbsLiteralSignature {
  private final boolean myLiteral;

  public RbsBooleanLiteralSignature(boolean literal) {
    myLiteral = literal;
  }

  public boolean getLiteral() {
    return myLiteral;
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitBooleanLiteralSignature(this);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RbsBooleanLiteralSignature other && myLiteral == other.myLiteral;
  }

  @Override
  public int hashCode() {
    return Boolean.hashCode(myLiteral);
  }

  @Override
  public String toString() {
    // Prints true or false, the same text RBS uses for the literal.
    return String.valueOf(myLiteral);
  }
}
