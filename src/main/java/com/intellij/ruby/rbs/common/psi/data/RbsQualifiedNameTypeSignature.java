/*
 * Represents a resolved name reference, a fully qualified name plus its type-argument signatures,
 * as an immutable value compared on both parts. apply maps the arguments bottom-up before handing
 * the rebuilt node to function. The interface and type-alias checks decide from the joined name's
 * spelling alone.
 */
package com.intellij.ruby.rbs.common.psi.data;

import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * A resolved reference to a class, module, interface or type alias, with its type arguments: {@code ::Array[T]}.
 */
public final class RbsQualifiedNameTypeSignature implements RbsTypeSignature {
  private final Fqn myFqn;
  private final List<RbsTypeSignature> myTypeArgumentSignatures;

  public RbsQualifiedNameTypeSignature(@NotNull Fqn fqn) {
    // A reference with no type arguments, e.g. a plain class name. It prints without brackets
    // because argumentsText returns an empty string for an empty list.
    this(fqn, List.of());
  }

  public RbsQualifiedNameTypeSignature(@NotNull Fqn fqn, @NotNull List<? extends RbsTypeSignature> typeArgumentSignatures) {
    myFqn = fqn;
    myTypeArgumentSignatures = List.copyOf(typeArgumentSignatures);
  }

  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  public @NotNull List<RbsTypeSignature> getTypeArgumentSignatures() {
    return myTypeArgumentSignatures;
  }

  /**
   * Decided by the naming convention applied to myFqn.join(); no declaration is looked up, so the
   * answer depends only on the name's spelling.
   */
  public boolean isInterfaceReference() {
    return RbsNamingConventionUtils.isValidInterfaceName(myFqn.join());
  }

  public boolean isTypeAliasReference() {
    return RbsNamingConventionUtils.isValidTypeAliasName(myFqn.join());
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitQualifiedNameTypeSignature(this);
  }

  @Override
  public @NotNull RbsTypeSignature apply(@NotNull Function<RbsTypeSignature, RbsTypeSignature> function) {
    // Only the type arguments pass through function before the node itself; myFqn is kept as is.
    return function.apply(
      new RbsQualifiedNameTypeSignature(myFqn, myTypeArgumentSignatures.stream().map(it -> it.apply(function)).toList()));
  }

  @Override
  public String toString() {
    // Joins the name, then adds arguments only if there are any, e.g. a name with two arguments
    // prints as the joined name followed by [A, B].
    return myFqn.join() + RbsTupleTypeSignature.argumentsText(myTypeArgumentSignatures);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RbsQualifiedNameTypeSignature other &&
           myFqn.equals(other.myFqn) && myTypeArgumentSignatures.equals(other.myTypeArgumentSignatures);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myFqn, myTypeArgumentSignatures);
  }
}
