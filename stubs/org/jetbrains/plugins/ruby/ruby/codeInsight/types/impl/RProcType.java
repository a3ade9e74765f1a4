// Stand-in for the Ruby plugin's RProcType (the type of a proc or block): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public final class RProcType extends RTypeBase {
  public enum ParameterType {
    POSITIONAL_REQUIRED,
    POSITIONAL_OPTIONAL,
    POSITIONAL_REST,
    KEYWORD_REQUIRED,
    KEYWORD_OPTIONAL,
    KEYWORD_REST
  }

  public record Parameter(@NotNull ParameterType type, @Nullable String name, @NotNull RType valueType) {
  }

  private final boolean myUntypedParameters;
  private final List<Parameter> myParameters;
  private final @Nullable RProcType myBlockType;
  private final RType myReturnType;

  /** A proc with untyped parameters ({@code ?}). */
  public RProcType(@NotNull Project project, boolean untypedParameters, @NotNull RType returnType) {
    myUntypedParameters = untypedParameters;
    myParameters = List.of();
    myBlockType = null;
    myReturnType = returnType;
  }

  public RProcType(@NotNull Project project, @NotNull List<Parameter> parameters, @Nullable RProcType blockType, @NotNull RType returnType) {
    myUntypedParameters = false;
    myParameters = List.copyOf(parameters);
    myBlockType = blockType;
    myReturnType = returnType;
  }

  public @NotNull List<Parameter> getParameters() {
    return myParameters;
  }

  public @Nullable RProcType getBlockType() {
    return myBlockType;
  }

  public @NotNull RType getReturnType() {
    return myReturnType;
  }

  @Override
  public @NotNull String getName() {
    return "Proc";
  }

  @Override
  public @NotNull String getPresentableName() {
    String parameters = myUntypedParameters ? "?" : myParameters.stream()
      .map(p -> switch (p.type()) {
        case POSITIONAL_OPTIONAL -> "?" + p.valueType().getPresentableName();
        case POSITIONAL_REST -> "*" + p.valueType().getPresentableName();
        case KEYWORD_REQUIRED -> p.name() + ": " + p.valueType().getPresentableName();
        case KEYWORD_OPTIONAL -> "?" + p.name() + ": " + p.valueType().getPresentableName();
        case KEYWORD_REST -> "**" + p.valueType().getPresentableName();
        default -> p.valueType().getPresentableName();
      })
      .collect(Collectors.joining(", "));
    String block = myBlockType == null ? "" : " { " + myBlockType.getPresentableName() + " }";
    return "^(" + parameters + ")" + block + " -> " + myReturnType.getPresentableName();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RProcType other && myUntypedParameters == other.myUntypedParameters &&
           myParameters.equals(other.myParameters) && Objects.equals(myBlockType, other.myBlockType) &&
           myReturnType.equals(other.myReturnType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myUntypedParameters, myParameters, myReturnType);
  }
}
