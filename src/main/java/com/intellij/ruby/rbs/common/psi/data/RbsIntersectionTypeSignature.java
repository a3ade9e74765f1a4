/*
 * Intersection of type signatures, built only through a factory that flattens nested intersections
 * and removes duplicates while keeping first-seen order. Mapping rebuilds through the same
 * factory, so a mapped intersection is flattened again. Printing formats each operand through the
 * union signature's operand helper and joins the operands with an ampersand. Equality compares the
 * ordered operand lists.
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
 * {@code A & B}: built only by {@link #of}, which flattens nested intersections and drops duplicates.
 */
public final class RbsIntersectionTypeSignature implements RbsTypeSignature {
  private final List<RbsTypeSignature> myTypeSignatures;

  private RbsIntersectionTypeSignature(@NotNull List<RbsTypeSignature> typeSignatures) {
    myTypeSignatures = typeSignatures;
  }

  /**
   * @return empty for no signatures
   */
  public static @NotNull Optional<RbsIntersectionTypeSignature> of(@NotNull Collection<? extends RbsTypeSignature> typeSignatures) {
    // LinkedHashSet keeps first-seen order and drops repeats: of([A, B & A, C]) adds A, then B (A
    // is already present), then C, giving A & B & C.
    Set<RbsTypeSignature> members = new LinkedHashSet<>();
    for (RbsTypeSignature signature : typeSignatures) {
      // Members of an intersection made here are already flat, so one level of unpacking is
      // enough.
      if (signature instanceof RbsIntersectionTypeSignature intersection) {
        members.addAll(intersection.myTypeSignatures);
      }
      else {
        members.add(signature);
      }
    }
    return members.isEmpty() ? Optional.empty() : Optional.of(new RbsIntersectionTypeSignature(List.copyOf(members)));
  }

  public @NotNull List<RbsTypeSignature> getTypeSignatures() {
    return myTypeSignatures;
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitIntersectionTypeSignature(this);
  }

  @Override
  public @NotNull RbsTypeSignature apply(@NotNull Function<RbsTypeSignature, RbsTypeSignature> function) {
    // Maps the operands first, then the rebuilt intersection; orElseThrow cannot fail because a
    // built intersection always has operands and mapping keeps at least one.
    return function.apply(of(myTypeSignatures.stream().map(it -> it.apply(function)).toList()).orElseThrow());
  }

  @Override
  public String toString() {
    return myTypeSignatures.stream().map(RbsUnionTypeSignature::operandText).collect(Collectors.joining(" & "));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RbsIntersectionTypeSignature other && myTypeSignatures.equals(other.myTypeSignatures);
  }

  @Override
  public int hashCode() {
    return 31 * myTypeSignatures.hashCode();
  }
}
