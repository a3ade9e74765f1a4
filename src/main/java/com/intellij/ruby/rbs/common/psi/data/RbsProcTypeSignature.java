/*
 * Immutable signature of a proc or method type: parameters, an untyped-parameters flag, optional
 * self and block types, a block-optional flag and a return type. Lookups filter the parameter list
 * by kind, by name or by position within a kind. Mapping rebuilds every nested signature bottom-up
 * while keeping the flags, and signatureText renders the RBS form shared by toString and the
 * method subclass. Parameter is the nested value type for one parameter, and ParameterType lists
 * its six kinds.
 */
package com.intellij.ruby.rbs.common.psi.data;

import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@code ^(Integer x, ?String, *Symbol, key: T, **U) [self: S] { (V) -> void } -> R}; parameters written as {@code ?} make
 * {@link #hasUntypedParameters()} true.
 */
public class RbsProcTypeSignature implements RbsTypeSignature {
  /**
   * Order matters, because positional lookup and printing both follow it.
   */
  private final List<Parameter> myParameters;
  /**
   * When true, the text prints (?) and the parameter list is not shown.
   */
  private final boolean myHasUntypedParameters;
  private final @Nullable RbsTypeSignature mySelfTypeSignature;
  /**
   * Null when the signature takes no block.
   */
  private final @Nullable RbsProcTypeSignature myBlockTypeSignature;
  /**
   * Only affects text when a block exists: the block then prints with ?{ instead of {.
   */
  private final boolean myBlockOptional;
  private final RbsTypeSignature myReturnTypeSignature;

  public RbsProcTypeSignature(@NotNull List<Parameter> parameters,
                              boolean hasUntypedParameters,
                              @Nullable RbsTypeSignature selfTypeSignature,
                              @Nullable RbsProcTypeSignature blockTypeSignature,
                              boolean blockOptional,
                              @NotNull RbsTypeSignature returnTypeSignature) {
    // List.copyOf gives an unmodifiable list and throws on null elements, so callers cannot change
    // the parameters later.
    myParameters = List.copyOf(parameters);
    myHasUntypedParameters = hasUntypedParameters;
    mySelfTypeSignature = selfTypeSignature;
    myBlockTypeSignature = blockTypeSignature;
    myBlockOptional = blockOptional;
    myReturnTypeSignature = returnTypeSignature;
  }

  public @NotNull List<Parameter> getParameters() {
    return myParameters;
  }

  public boolean hasUntypedParameters() {
    return myHasUntypedParameters;
  }

  public @Nullable RbsTypeSignature getSelfTypeSignature() {
    return mySelfTypeSignature;
  }

  public @Nullable RbsProcTypeSignature getBlockTypeSignature() {
    return myBlockTypeSignature;
  }

  public boolean isBlockOptional() {
    return myBlockOptional;
  }

  public @NotNull RbsTypeSignature getReturnTypeSignature() {
    return myReturnTypeSignature;
  }

  /**
   * Returns the first parameter of that kind by taking position zero.
   */
  public @Nullable Parameter findParameter(@NotNull ParameterType parameterType) {
    return findParameter(EnumSet.of(parameterType));
  }

  public @Nullable Parameter findParameter(@NotNull Set<ParameterType> parameterTypes) {
    return findParameter(parameterTypes, 0);
  }

  /**
   * Matches through getName, so keyword parameters match on their keyword and others on their
   * variable name; the first match in order wins, and null means none matched.
   */
  public @Nullable Parameter findParameter(@NotNull Set<ParameterType> parameterTypes, @NotNull String name) {
    for (Parameter parameter : myParameters) {
      if (parameterTypes.contains(parameter.myParameterType) && name.equals(parameter.getName())) return parameter;
    }
    return null;
  }

  /**
   * @return the parameter at {@code position} among those of {@code parameterTypes}
   */
  public @Nullable Parameter findParameter(@NotNull Set<ParameterType> parameterTypes, int position) {
    // Example: for (A, *R, ?B) with POSITIONAL_TYPES, matching is [A, ?B] because rest is not in
    // that set, so position 1 gives ?B; negative or too large positions give null.
    List<Parameter> matching = myParameters.stream().filter(it -> parameterTypes.contains(it.myParameterType)).toList();
    return position >= 0 && position < matching.size() ? matching.get(position) : null;
  }

  @Override
  public void accept(@NotNull RbsTypeSignatureVisitor visitor) {
    visitor.visitProcTypeSignature(this);
  }

  /**
   * Maps the parameter, self, block and return types; the proc itself stays a proc.
   */
  @Override
  public @NotNull RbsProcTypeSignature apply(@NotNull Function<RbsTypeSignature, RbsTypeSignature> function) {
    // The function is never applied to this proc itself, which lets the result stay an
    // RbsProcTypeSignature and lets the method subclass pass super.apply straight to its
    // constructor.
    return new RbsProcTypeSignature(myParameters.stream().map(it -> it.apply(function)).toList(),
                                    myHasUntypedParameters,
                                    mySelfTypeSignature == null ? null : mySelfTypeSignature.apply(function),
                                    myBlockTypeSignature == null ? null : myBlockTypeSignature.apply(function),
                                    myBlockOptional,
                                    myReturnTypeSignature.apply(function));
  }

  @Override
  public String toString() {
    return "^" + signatureText();
  }

  /**
   * RBS text of the parameters, self type, block and return type: {@code (T x) [self: S] { () -> void } -> R}.
   */
  @NotNull String signatureText() {
    // Untyped parameters override the list and print (?) even when parameters exist; otherwise
    // each parameter prints through Parameter.toString, for example (Integer x, ?String).
    String parameters = myHasUntypedParameters
                        ? "(?)"
                        : myParameters.stream().map(String::valueOf).collect(Collectors.joining(", ", "(", ")"));
    String self = mySelfTypeSignature == null ? "" : " [self: " + mySelfTypeSignature + "]";
    // The block uses signatureText, not toString, so it prints without the caret, as { (V) -> void
    // }, or as ?{ (V) -> void } when optional.
    String block = myBlockTypeSignature == null ? "" : (myBlockOptional ? " ?{ " : " { ") + myBlockTypeSignature.signatureText() + " }";
    return parameters + self + block + " -> " + myReturnTypeSignature;
  }

  @Override
  public boolean equals(Object o) {
    // The exact class check keeps a proc from equalling a method signature with the same parts, so
    // equals stays symmetric with the subclass override.
    return o instanceof RbsProcTypeSignature other && o.getClass() == getClass() &&
           myParameters.equals(other.myParameters) && myHasUntypedParameters == other.myHasUntypedParameters &&
           Objects.equals(mySelfTypeSignature, other.mySelfTypeSignature) &&
           Objects.equals(myBlockTypeSignature, other.myBlockTypeSignature) && myBlockOptional == other.myBlockOptional &&
           myReturnTypeSignature.equals(other.myReturnTypeSignature);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myParameters, myHasUntypedParameters, mySelfTypeSignature, myBlockTypeSignature, myBlockOptional,
                        myReturnTypeSignature);
  }

  public enum ParameterType {
    POSITIONAL_REQUIRED,
    POSITIONAL_OPTIONAL,
    POSITIONAL_REST,
    KEYWORD_REQUIRED,
    KEYWORD_OPTIONAL,
    KEYWORD_REST;

    /**
     * Rest kinds are left out, so isPositional and isKeyword are false for *T and **T, and lookups
     * filtered by these sets skip them.
     */
    public static final Set<ParameterType> POSITIONAL_TYPES = Set.of(POSITIONAL_REQUIRED, POSITIONAL_OPTIONAL);
    public static final Set<ParameterType> KEYWORD_TYPES = Set.of(KEYWORD_REQUIRED, KEYWORD_OPTIONAL);
  }

  /**
   * One parameter: its kind, its keyword for keyword kinds, its type and an optional variable
   * name; immutable and compared on all four.
   */
  public static final class Parameter {
    private final ParameterType myParameterType;
    private final @Nullable String myKeywordName;
    private final RbsTypeSignature myTypeSignature;
    private final @Nullable String myVariableName;

    public Parameter(@NotNull ParameterType parameterType,
                     @Nullable String keywordName,
                     @NotNull RbsTypeSignature typeSignature,
                     @Nullable String variableName) {
      myParameterType = parameterType;
      myKeywordName = keywordName;
      myTypeSignature = typeSignature;
      myVariableName = variableName;
    }

    public @NotNull ParameterType getParameterType() {
      return myParameterType;
    }

    public @Nullable String getKeywordName() {
      return myKeywordName;
    }

    public @NotNull RbsTypeSignature getTypeSignature() {
      return myTypeSignature;
    }

    public @Nullable String getVariableName() {
      return myVariableName;
    }

    /**
     * @return the keyword of a keyword parameter, the variable name otherwise
     */
    public @Nullable String getName() {
      return myKeywordName != null ? myKeywordName : myVariableName;
    }

    public boolean isPositional() {
      return ParameterType.POSITIONAL_TYPES.contains(myParameterType);
    }

    public boolean isPositionalRest() {
      return myParameterType == ParameterType.POSITIONAL_REST;
    }

    public boolean isKeyword() {
      return ParameterType.KEYWORD_TYPES.contains(myParameterType);
    }

    public boolean isKeywordRest() {
      return myParameterType == ParameterType.KEYWORD_REST;
    }

    /**
     * Optional parameters and both rest kinds count as not required.
     */
    public boolean isRequired() {
      return myParameterType == ParameterType.POSITIONAL_REQUIRED || myParameterType == ParameterType.KEYWORD_REQUIRED;
    }

    public @NotNull Parameter apply(@NotNull Function<RbsTypeSignature, RbsTypeSignature> function) {
      // Only the type is mapped; the kind and both names are kept.
      return new Parameter(myParameterType, myKeywordName, myTypeSignature.apply(function), myVariableName);
    }

    @Override
    public String toString() {
      // Example: KEYWORD_OPTIONAL with keyword key, type String and variable k prints ?key: String
      // k.
      String prefix = switch (myParameterType) {
        case POSITIONAL_REQUIRED -> "";
        case POSITIONAL_OPTIONAL -> "?";
        case POSITIONAL_REST -> "*";
        case KEYWORD_REQUIRED -> myKeywordName + ": ";
        case KEYWORD_OPTIONAL -> "?" + myKeywordName + ": ";
        case KEYWORD_REST -> "**";
      };
      // A variable name, when set, follows the type after one space.
      return prefix + myTypeSignature + (myVariableName == null ? "" : " " + myVariableName);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Parameter other && myParameterType == other.myParameterType &&
             Objects.equals(myKeywordName, other.myKeywordName) && myTypeSignature.equals(other.myTypeSignature) &&
             Objects.equals(myVariableName, other.myVariableName);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myParameterType, myKeywordName, myTypeSignature, myVariableName);
    }
  }
}
