/*
 * Rewrites a type signature by replacing a type variable reference of a selected kind with the
 * type argument at that variable's position. A position past the end of the argument list yields
 * untyped, so UNTYPED, which has no arguments, turns every container variable into untyped; when
 * nothing is substituted, apply returns the input as is.
 */
package com.intellij.lang.ruby.rbs.psi.data;

import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * {@link RbsTypeSignature} visitor that
 * substitutes {@link RbsTypeVariableReferenceSignature} with {@link #mySubstitute corresponding original signature of type argument}.
 */
public final class RbsTypeSignatureBinding extends RbsTypeSignatureSubstitutor {

  /**
   * {@link RbsTypeSignatureBinding} without argument types, which substitutes unspecified type variables with {@code untyped}.
   */
  public static final RbsTypeSignatureBinding UNTYPED =
    new RbsTypeSignatureBinding(RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE, Collections.emptyList());

  private final Set<RbsTypeVariableReferenceSignature.@NotNull ReferenceType> myReferenceTypes;
  private final List<RbsTypeSignature> myTypeArguments;

  public RbsTypeSignatureBinding(@NotNull RbsTypeVariableReferenceSignature.ReferenceType referenceType,
                                 @NotNull List<RbsTypeSignature> typeArguments) {
    this(Set.of(referenceType), typeArguments);
  }

  public RbsTypeSignatureBinding(@NotNull Set<RbsTypeVariableReferenceSignature.@NotNull ReferenceType> referenceTypes,
                                 @NotNull List<RbsTypeSignature> typeArguments) {
    // Both collections are copied, so a caller that keeps growing its list after construction, as
    // the resolver does with default arguments, does not change what this binding substitutes.
    myReferenceTypes = Set.copyOf(referenceTypes);
    myTypeArguments = List.copyOf(typeArguments);
  }

  @Override
  public void visitTypeVariableReferenceSignature(
    @NotNull RbsTypeVariableReferenceSignature signature) {
    // Variables whose kind is outside the set leave mySubstitute null, so apply returns them
    // unchanged.
    if (myReferenceTypes.contains(signature.getReferenceType())) {
      // Example: with arguments [Integer], a variable at position 0 becomes Integer and one at
      // position 1 becomes untyped.
      mySubstitute = ContainerUtil.getOrElse(myTypeArguments, signature.getPosition(), RbsKeywordTypeSignature.UNTYPED);
    }
  }
}
