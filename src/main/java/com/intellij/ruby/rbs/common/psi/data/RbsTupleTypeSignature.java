/*
 * Models a tuple, an ordered fixed-length list of signatures. It compares by element order and
 * maps its elements bottom-up in apply. It also holds argumentsText, the bracket printer that the
 * name signatures reuse for their type arguments.
 */
package com.intellij.ruby.rbs.common.psi.data;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * {@code [A, B]}
 */
public final class RbsTupleTypeSignature implements RbsTypeSignature {
  private final List<RbsTypeSignature> myTypeSignatures;

  public RbsTupleTypeSignature(@NotNull List<? extends RbsTypeSignature> typeSignatures) {
    myTypeSignatures = List.copyOf(typeSignatures);
  }

  public @NotNull List<RbsTypeSignature> getTypeSignatures() {
    return myTypeSignatures;
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitTupleTypeSignature(this);
  }

  @Override
  public @NotNull RbsTypeSignature apply(@NotNull Function<RbsTypeSignature, RbsTypeSignature> function) {
    return function.apply(new RbsTupleTypeSignature(myTypeSignatures.stream().map(it -> it.apply(function)).toList()));
  }

  @Override
  public String toString() {
    // An empty tuple prints as "[ ]"; otherwise elements are joined, e.g. [A, B].
    return myTypeSignatures.isEmpty() ? "[ ]" : myTypeSignatures.stream().map(String::valueOf).collect(Collectors.joining(", ", "[", "]"));
  }

  /**
   * RBS text of type arguments: {@code [A, B]}, empty for none.
   */
  static @NotNull String argumentsText(@NotNull List<RbsTypeSignature> arguments) {
    // Unlike tuple printing, an empty argument list gives "" so that names without arguments print
    // bare.
    return arguments.isEmpty() ? "" : arguments.stream().map(String::valueOf).collect(Collectors.joining(", ", "[", "]"));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RbsTupleTypeSignature other && myTypeSignatures.equals(other.myTypeSignatures);
  }

  @Override
  public int hashCode() {
    // The factor of 17 keeps a tuple's hash apart from a union or record with an equal
    // element-list hash.
    return 17 * myTypeSignatures.hashCode();
  }
}
