/*
 * Entry point that turns RBS type signatures and proc parameters into display text. Each signature
 * call creates a new presentation visitor with the given type-variable lists, lets the signature
 * accept it, and returns the text it produced. The one-argument form passes empty lists.
 * Parameters combine their rendered type with their name according to the parameter kind.
 */
package com.intellij.lang.ruby.rbs.ruby.types;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * @see RbsRubyTypeSignaturePresentationVisitor
 */
public final class RbsRubyTypeSignaturePresenter {
  private RbsRubyTypeSignaturePresenter() {}

  public static @NotNull @NlsSafe String getPresentableText(@NotNull RbsTypeSignature signature) {
    // With empty lists, every type variable reference falls back to its own name.
    return getPresentableText(Collections.emptyList(), Collections.emptyList(), signature);
  }

  public static @NotNull @NlsSafe String getPresentableText(@NotNull List<RType> containerTypeVariableTypes,
                                                            @NotNull List<RType> localTypeVariableTypes,
                                                            @NotNull RbsTypeSignature signature) {
    RbsRubyTypeSignaturePresentationVisitor visitor =
      new RbsRubyTypeSignaturePresentationVisitor(containerTypeVariableTypes, localTypeVariableTypes);
    signature.accept(visitor);
    // Throws NullPointerException if the visit method that was called left the result null.
    return Objects.requireNonNull(visitor.getResult());
  }

  public static @NotNull @NlsSafe String getPresentableText(@NotNull List<RType> containerTypeVariableTypes,
                                                            @NotNull List<RType> localTypeVariableTypes,
                                                            @NotNull RbsProcTypeSignature.Parameter parameter) {
    String name = parameter.getName();
    // The parameter type is rendered with the same lists, so type variables inside parameters
    // resolve the same way as elsewhere in the signature.
    String type = getPresentableText(containerTypeVariableTypes, localTypeVariableTypes, parameter.getTypeSignature());

    return getParameterPresentableText(parameter.getParameterType(), name, type);
  }

  static @NotNull @NlsSafe String getParameterPresentableText(@NotNull RbsProcTypeSignature.ParameterType parameterType, @Nullable String name, @NotNull String type) {
    return switch (parameterType) {
      // Positional and rest forms put the type before an optional name. trim removes the trailing
      // space when the name is null, so "Integer " becomes "Integer" and "*String args" keeps its
      // name.
      case POSITIONAL_REQUIRED -> String.format("%s %s", type, StringUtil.notNullize(name)).trim();
      case POSITIONAL_OPTIONAL -> String.format("?%s %s", type, StringUtil.notNullize(name)).trim();
      case POSITIONAL_REST -> String.format("*%s %s", type, StringUtil.notNullize(name)).trim();
      // Keyword forms need a name and throw if it is null; for example, "?key: Integer". Keyword
      // rest follows the positional pattern, as in "**Integer opts".
      case KEYWORD_REQUIRED -> String.format("%s: %s", Objects.requireNonNull(name), type).trim();
      case KEYWORD_OPTIONAL -> String.format("?%s: %s", Objects.requireNonNull(name), type).trim();
      case KEYWORD_REST -> String.format("**%s %s", type, StringUtil.notNullize(name)).trim();
    };
  }
}
