package com.intellij.ruby.rbs.common.psi.data;

import org.jetbrains.annotations.NotNull;

/**
 * A symbol literal type, compared by its text and printed with a leading colon, e.g. :name. Its
 * hash is the text hash times 31, so it generally differs from a string literal's hash for the
 * same text.
 */
public final class RbsSymbolLiteralSignature implements RbsLiteralSignature {
  private final String myLiteral;

  public RbsSymbolLiteralSignature(@NotNull String literal) {
    myLiteral = literal;
  }

  public @NotNull String getLiteral() {
    return myLiteral;
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitSymbolLiteralSignature(this);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RbsSymbolLiteralSignature other && myLiteral.equals(other.myLiteral);
  }

  @Override
  public int hashCode() {
    return 31 * myLiteral.hashCode();
  }

  @Override
  public String toString() {
    return ":" + myLiteral;
  }
}
