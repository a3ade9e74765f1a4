/*
 * Wraps one type signature to also allow nil; equality and hash delegate to the wrapped signature.
 */
package com.intellij.ruby.rbs.common.psi.data;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * {@code T?}
 */
public final class RbsOptionalTypeSignature implements RbsTypeSignature {
  private final RbsTypeSignature myTypeSignature;

  public RbsOptionalTypeSignature(@NotNull RbsTypeSignature typeSignature) {
    myTypeSignature = typeSignature;
  }

  public @NotNull RbsTypeSignature getTypeSignature() {
    return myTypeSignature;
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitOptionalTypeSignature(this);
  }

  @Override
  public @NotNull RbsTypeSignature apply(@NotNull Function<RbsTypeSignature, RbsTypeSignature> function) {
    // Maps the inner type first and then hands the rebuilt optional to the function, so the
    // mapping runs bottom-up like the other signatures.
    return function.apply(new RbsOptionalTypeSignature(myTypeSignature.apply(function)));
  }

  @Override
  public String toString() {
    return RbsUnionTypeSignature.operandText(myTypeSignature) + "?";
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RbsOptionalTypeSignature other && myTypeSignature.equals(other.myTypeSignature);
  }

  @Override
  public int hashCode() {
    // Same hash as the wrapped signature, so T and T? collide in hash tables, but equals still
    // tells them apart.
    return myTypeSignature.hashCode();
  }
}
