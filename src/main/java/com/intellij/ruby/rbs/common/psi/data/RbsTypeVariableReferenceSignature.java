/*
 * A reference to a type variable, identified by the kind of its owner, its name and its index
 * among the owner's type parameters. All three parts count for equality, though only the name is
 * printed. It has no nested signatures, so the default apply passes only this node to the
 * function.
 */
package com.intellij.ruby.rbs.common.psi.data;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A type variable, identified by its kind of owner and its position among the owner's type parameters.
 */
public final class RbsTypeVariableReferenceSignature implements RbsTypeSignature {
  private final ReferenceType myReferenceType;
  private final String myName;
  private final int myPosition;

  /**
   * position is stored as given; two references that differ only in position are unequal, even
   * though they print alike.
   */
  public RbsTypeVariableReferenceSignature(@NotNull ReferenceType referenceType, @NotNull String name, int position) {
    myReferenceType = referenceType;
    myName = name;
    myPosition = position;
  }

  public @NotNull ReferenceType getReferenceType() {
    return myReferenceType;
  }

  public @NotNull String getName() {
    return myName;
  }

  public int getPosition() {
    return myPosition;
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitTypeVariableReferenceSignature(this);
  }

  @Override
  public String toString() {
    return myName;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RbsTypeVariableReferenceSignature other &&
           myReferenceType == other.myReferenceType && myName.equals(other.myName) && myPosition == other.myPosition;
  }

  @Override
  public int hashCode() {
    return Objects.hash(myReferenceType, myName, myPosition);
  }

  /**
   * Which kind of declaration owns the type parameter: a container, a method or a type alias.
   */
  public enum ReferenceType {
    CONTAINER_VARIABLE,
    METHOD_VARIABLE,
    TYPE_ALIAS_VARIABLE
  }
}
