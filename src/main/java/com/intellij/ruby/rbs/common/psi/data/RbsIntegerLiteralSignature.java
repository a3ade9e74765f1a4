/*
 * Immutable type signature for an integer literal type, holding a BigInteger so that literals of
 * any size fit; equality and hash follow the numeric value.
 */
package com.intellij.ruby.rbs.common.psi.data;

import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;

public final class RbsIntegerLiteralSignature implements RbsLiteralSignature {
  private final BigInteger myLiteral;

  public RbsIntegerLiteralSignature(@NotNull BigInteger literal) {
    myLiteral = literal;
  }

  public @NotNull BigInteger getLiteral() {
    return myLiteral;
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitIntegerLiteralSignature(this);
  }

  @Override
  public boolean equals(Object o) {
    // BigInteger equality compares values, so two separately built signatures for 10 are equal.
    return o instanceof RbsIntegerLiteralSignature other && myLiteral.equals(other.myLiteral);
  }

  @Override
  public int hashCode() {
    return myLiteral.hashCode();
  }

  @Override
  public String toString() {
    return myLiteral.toString();
  }
}
