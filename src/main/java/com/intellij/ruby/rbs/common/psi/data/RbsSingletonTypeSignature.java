/*
 * Models singleton(T), a wrapper around one signature that prints, compares and hashes by that
 * inner signature. apply maps the inner signature first, then the wrapper.
 */
package com.intellij.ruby.rbs.common.psi.data;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * {@code singleton(T)}, the class object of {@code T}
 */
public final class RbsSingletonTypeSignature implements RbsTypeSignature {
  private final RbsTypeSignature myTypeSignature;

  public RbsSingletonTypeSignature(@NotNull RbsTypeSignature typeSignature) {
    myTypeSignature = typeSignature;
  }

  public @NotNull RbsTypeSignature getTypeSignature() {
    return myTypeSignature;
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitSingletonTypeSignature(this);
  }

  @Override
  public @NotNull RbsTypeSignature apply(@NotNull Function<RbsTypeSignature, RbsTypeSignature> function) {
    return function.apply(new RbsSingletonTypeSignature(myTypeSignature.apply(function)));
  }

  @Override
  public String toString() {
    return "singleton(" + myTypeSignature + ")";
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RbsSingletonTypeSignature other && myTypeSignature.equals(other.myTypeSignature);
  }

  @Override
  public int hashCode() {
    // Scales the inner hash by 31, so a singleton of T and T itself seldom collide in hash-based
    // collections.
    return 31 * myTypeSignature.hashCode();
  }
}
