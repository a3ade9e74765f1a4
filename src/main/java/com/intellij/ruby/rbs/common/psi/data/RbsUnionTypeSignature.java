/*
 * Models a union type. Instances come only from of, which flattens member unions and removes
 * duplicates while keeping first-seen order. Because every union is built this way, its members
 * are never unions themselves. It also holds operandText, which wraps compound operands in
 * parentheses.
 */
package com.intellij.ruby.rbs.common.psi.data;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * {@code A | B}: built only by {@link #of}, which flattens nested unions and drops duplicates.
 */
public final class RbsUnionTypeSignature implements RbsTypeSignature {
  private final List<RbsTypeSignature> myTypeSignatures;

  private RbsUnionTypeSignature(@NotNull List<RbsTypeSignature> typeSignatures) {
    myTypeSignatures = typeSignatures;
  }

  /**
   * @return empty for no signatures, the signature itself when only one remains, a union otherwise
   */
  public static @NotNull Optional<RbsTypeSignature> of(@NotNull Collection<? extends RbsTypeSignature> typeSignatures) {
    // A LinkedHashSet drops duplicates by equals and keeps insertion order. Example: A, A | B, C,
    // B gives A, B, C.
    Set<RbsTypeSignature> members = new LinkedHashSet<>();
    for (RbsTypeSignature signature : typeSignatures) {
      if (signature instanceof RbsUnionTypeSignature union) {
        // A single level of flattening is enough, since a union built here never has union
        // members.
        members.addAll(union.myTypeSignatures);
      }
      else {
        members.add(signature);
      }
    }
    return switch (members.size()) {
      case 0 -> Optional.empty();
      // One distinct member is returned bare rather than wrapped, so of(A, A) yields A itself.
      case 1 -> Optional.of(members.iterator().next());
      default -> Optional.of(new RbsUnionTypeSignature(List.copyOf(members)));
    };
  }

  public static @NotNull RbsTypeSignature of(@NotNull RbsTypeSignature a, @NotNull RbsTypeSignature b) {
    // Two non-null arguments always leave at least one member, so orElseThrow cannot throw here.
    return of(List.of(a, b)).orElseThrow();
  }

  public @NotNull List<RbsTypeSignature> getTypeSignatures() {
    return myTypeSignatures;
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitUnionTypeSignature(this);
  }

  @Override
  public @NotNull RbsTypeSignature apply(@NotNull Function<RbsTypeSignature, RbsTypeSignature> function) {
    // Mapped members go through of again, so if function maps B to A in A | B, the result
    // collapses to plain A before function sees it.
    return function.apply(of(myTypeSignatures.stream().map(it -> it.apply(function)).toList()).orElseThrow());
  }

  @Override
  public String toString() {
    // Members print in stored order joined by " | ", e.g. A | (B & C).
    return myTypeSignatures.stream().map(RbsUnionTypeSignature::operandText).collect(Collectors.joining(" | "));
  }

  /**
   * RBS text of a signature as an operand of {@code |}, {@code &} or {@code ?}.
   */
  static @NotNull String operandText(@NotNull RbsTypeSignature signature) {
    // Unions, intersections and procs are the compound kinds that get parenthesized as operands.
    boolean compound = signature instanceof RbsUnionTypeSignature || signature instanceof RbsIntersectionTypeSignature ||
                       signature instanceof RbsProcTypeSignature;
    return compound ? "(" + signature + ")" : signature.toString();
  }

  @Override
  public boolean equals(Object o) {
    // Equality depends on member order, so A | B and B | A are unequal.
    return o instanceof RbsUnionTypeSignature other && myTypeSignatures.equals(other.myTypeSignatures);
  }

  @Override
  public int hashCode() {
    return myTypeSignatures.hashCode();
  }
}
