/*
 * A string literal type, compared and hashed by its raw text and printed by wrapping that text in
 * single quotes. It has no nested signatures, so the default apply passes only this node to the
 * function.
 */
package com.intellij.ruby.rbs.common.psi.data;

import org.jetbrains.annotations.NotNull;

public final class RbsStringLiteralSignature implements RbsLiteralSignature {
  private final String myLiteral;

  public RbsStringLiteralSignature(@NotNull String literal) {
    myLiteral = literal;
  }

  public @NotNull String getLiteral() {
    return myLiteral;
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitStringLiteralSignature(this);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RbsStringLiteralSignature other && myLiteral.equals(other.myLiteral);
  }

  @Override
  public int hashCode() {
    return myLiteral.hashCode();
  }

  @Override
  public String toString() {
    return "'" + myLiteral + "'";
  }
}
