/*
 * Holds a type name as written in RBS, before it is resolved, along with what resolution needs:
 * the fully qualified name of the enclosing container and the wildcard use clauses in scope. Its
 * type arguments are themselves signatures. This lets apply rebuild the node bottom-up and lets
 * the recursive visitor descend into them. Equality and hashing cover all four fields, so one
 * written name inside two different containers gives two unequal values.
 */
package com.intellij.ruby.rbs.common.psi.data;

import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * A name as written in a type, not resolved yet: it keeps the container it appears in and the wildcard {@code use} clauses in scope.
 */
public final class RbsQualifiedNameReferenceSignature implements RbsTypeSignature {
  /**
   * Both lists are copied through List.copyOf, so later edits to the caller's lists do not reach
   * this value, and null elements are rejected at construction.
   */
  private final List<RbsUseClauseType.Wildcard> myUseClauses;
  private final Fqn myContainerFqn;
  private final String myQualifiedName;
  private final List<RbsTypeSignature> myTypeArgumentSignatures;

  public RbsQualifiedNameReferenceSignature(@NotNull List<RbsUseClauseType.Wildcard> useClauses,
                                            @NotNull Fqn containerFqn,
                                            @NotNull String qualifiedName,
                                            @NotNull List<? extends RbsTypeSignature> typeArgumentSignatures) {
    myUseClauses = List.copyOf(useClauses);
    myContainerFqn = containerFqn;
    myQualifiedName = qualifiedName;
    myTypeArgumentSignatures = List.copyOf(typeArgumentSignatures);
  }

  public @NotNull List<RbsUseClauseType.Wildcard> getUseClauses() {
    return myUseClauses;
  }

  public @NotNull Fqn getContainerFqn() {
    return myContainerFqn;
  }

  public @NotNull String getQualifiedName() {
    return myQualifiedName;
  }

  public @NotNull List<RbsTypeSignature> getTypeArgumentSignatures() {
    return myTypeArgumentSignatures;
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitQualifiedNameReferenceSignature(this);
  }

  @Override
  public @NotNull RbsTypeSignature apply(@NotNull Function<RbsTypeSignature, RbsTypeSignature> function) {
    // Each type argument is mapped first, then the rebuilt node goes to function. The use clauses,
    // container and name carry over unchanged.
    return function.apply(new RbsQualifiedNameReferenceSignature(
      myUseClauses, myContainerFqn, myQualifiedName, myTypeArgumentSignatures.stream().map(it -> it.apply(function)).toList()));
  }

  @Override
  public String toString() {
    // Prints only the written name and its arguments, e.g. Hash[K, V]. The container and use
    // clauses are left out, so two unequal signatures can print alike.
    return myQualifiedName + RbsTupleTypeSignature.argumentsText(myTypeArgumentSignatures);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RbsQualifiedNameReferenceSignature other &&
           myUseClauses.equals(other.myUseClauses) && myContainerFqn.equals(other.myContainerFqn) &&
           myQualifiedName.equals(other.myQualifiedName) && myTypeArgumentSignatures.equals(other.myTypeArgumentSignatures);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myUseClauses, myContainerFqn, myQualifiedName, myTypeArgumentSignatures);
  }
}
