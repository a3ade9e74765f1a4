/*
 * One method overload: a proc signature extended with method type parameters. The constructor
 * copies every proc part from a given proc signature, and two factories build the reader and
 * writer shapes of attribute declarations. Mapping, equality, hash and text all cover the type
 * parameters as well as the inherited proc parts.
 */
package com.intellij.ruby.rbs.common.psi.data;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * One overload of a method: {@code [T < U] (T) -> T}.
 */
public final class RbsMethodTypeSignature extends RbsProcTypeSignature {
  private final List<RbsMethodTypeParameter> myTypeParameters;

  public RbsMethodTypeSignature(@NotNull List<RbsMethodTypeParameter> typeParameters, @NotNull RbsProcTypeSignature procTypeSignature) {
    super(procTypeSignature.getParameters(), procTypeSignature.hasUntypedParameters(), procTypeSignature.getSelfTypeSignature(),
          procTypeSignature.getBlockTypeSignature(), procTypeSignature.isBlockOptional(), procTypeSignature.getReturnTypeSignature());
    // Makes an immutable copy; List.copyOf also rejects null elements.
    myTypeParameters = List.copyOf(typeParameters);
  }

  /**
   * {@code () -> T} of {@code attr_reader name: T}
   */
  public static @NotNull RbsMethodTypeSignature forAttributeReader(@NotNull RbsTypeSignature typeSignature) {
    return new RbsMethodTypeSignature(List.of(), new RbsProcTypeSignature(List.of(), false, null, null, false, typeSignature));
  }

  /**
   * {@code (T) -> T} of {@code attr_writer name: T}
   */
  public static @NotNull RbsMethodTypeSignature forAttributeWriter(@NotNull RbsTypeSignature typeSignature) {
    // A parameter with no keyword and no variable name prints as just its type, giving (T) -> T.
    Parameter parameter = new Parameter(ParameterType.POSITIONAL_REQUIRED, null, typeSignature, null);
    return new RbsMethodTypeSignature(List.of(), new RbsProcTypeSignature(List.of(parameter), false, null, null, false, typeSignature));
  }

  public @NotNull List<RbsMethodTypeParameter> getTypeParameters() {
    return myTypeParameters;
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitMethodTypeSignature(this);
  }

  @Override
  public @NotNull RbsMethodTypeSignature apply(@NotNull Function<RbsTypeSignature, RbsTypeSignature> function) {
    // Only the bounds are mapped; parameter names stay as they are, and a missing bound stays
    // null.
    List<RbsMethodTypeParameter> typeParameters = myTypeParameters.stream().map(it -> new RbsMethodTypeParameter(
      it.name(), it.upperBound() == null ? null : it.upperBound().apply(function))).toList();
    return new RbsMethodTypeSignature(typeParameters, super.apply(function));
  }

  @Override
  public String toString() {
    // Example: parameters T and U < Integer put "[T, U < Integer] " before the signature text;
    // with no parameters there is no prefix.
    String typeParameters = myTypeParameters.isEmpty() ? "" : myTypeParameters.stream()
      .map(it -> it.upperBound() == null ? it.name() : it.name() + " < " + it.upperBound())
      .collect(Collectors.joining(", ", "[", "] "));
    return typeParameters + signatureText();
  }

  @Override
  public boolean equals(Object o) {
    // The cast holds because super.equals returns true only for an object of exactly this class.
    return super.equals(o) && myTypeParameters.equals(((RbsMethodTypeSignature)o).myTypeParameters);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + myTypeParameters.hashCode();
  }
}
