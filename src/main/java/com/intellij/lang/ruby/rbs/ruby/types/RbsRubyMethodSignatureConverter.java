/*
 * Converts an RBS proc type signature into an unmodifiable list of Ruby ArgumentInfo entries, one
 * per declared parameter in signature order. After those come a nameless capture entry if the
 * signature has untyped parameters, then a block entry if it declares a block type. Unnamed
 * parameters receive generated names, and a parameter kind outside the six handled ones throws
 * IllegalStateException.
 */
package com.intellij.lang.ruby.rbs.ruby.types;

import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

public final class RbsRubyMethodSignatureConverter {
  public static @NotNull List<ArgumentInfo> convert(@NotNull RbsProcTypeSignature signature) {
    List<ArgumentInfo> parameters = new ArrayList<>();
    List<RbsProcTypeSignature.Parameter> signatureParameters = signature.getParameters();

    // Index i counts every parameter, so generated names use the 1-based overall position: an
    // unnamed required positional third in the list becomes "p3", and an unnamed keyword at index
    // 4 becomes "kw5".
    for (int i = 0; i < signatureParameters.size(); ++i) {
      RbsProcTypeSignature.Parameter parameter = signatureParameters.get(i);
      String name = parameter.getName();

      switch (parameter.getParameterType()) {
        case POSITIONAL_REQUIRED -> parameters.add(new ArgumentInfo(
          ObjectUtils.coalesce(name, "p" + (i + 1)), ArgumentInfo.Type.SIMPLE
        ));
        case POSITIONAL_OPTIONAL -> parameters.add(new ArgumentInfo(
          ObjectUtils.coalesce(name, "p" + (i + 1)), ArgumentInfo.Type.PREDEFINED
        ));
        case POSITIONAL_REST -> parameters.add(new ArgumentInfo(
          ObjectUtils.coalesce(name, "args"), ArgumentInfo.Type.ARRAY
        ));
        case KEYWORD_REQUIRED -> parameters.add(new ArgumentInfo(
          ObjectUtils.coalesce(name, "kw" + (i + 1)), ArgumentInfo.Type.KEYREQ
        ));
        case KEYWORD_OPTIONAL -> parameters.add(new ArgumentInfo(
          ObjectUtils.coalesce(name, "kw" + (i + 1)), ArgumentInfo.Type.NAMED
        ));
        case KEYWORD_REST -> parameters.add(new ArgumentInfo(
          ObjectUtils.coalesce(name, "kwargs"), ArgumentInfo.Type.HASH
        ));
        default -> throw new IllegalStateException("Unexpected value: " + parameter.getParameterType());
      }
    }

    // The capture entry has an empty name and sits after all declared parameters but before any
    // block entry.
    if (signature.hasUntypedParameters()) {
      parameters.add(new ArgumentInfo("", ArgumentInfo.Type.CAPTURE));
    }

    // The block entry is always last; an optional block maps to BLOCK and a required one to
    // BLOCK_REQUIRED.
    if (signature.getBlockTypeSignature() != null) {
      parameters.add(new ArgumentInfo("block", signature.isBlockOptional() ?
                                               ArgumentInfo.Type.BLOCK : ArgumentInfo.Type.BLOCK_REQUIRED
      ));
    }

    // Callers receive a read-only view, so adding to or removing from the result throws.
    return Collections.unmodifiableList(parameters);
  }
}
