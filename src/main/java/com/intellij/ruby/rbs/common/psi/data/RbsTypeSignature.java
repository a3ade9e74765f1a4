package com.intellij.ruby.rbs.common.psi.data;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable type of the RBS type system, compared by value.
 */
public interface RbsTypeSignature {
  void accept(@NotNull RbsTypeSignatureVisitor visitor);

  /**
   * Maps the nested signatures first, then this one: {@code function} sees each signature already rebuilt from its mapped parts.
   */
  default @NotNull RbsTypeSignature apply(@NotNull Function<RbsTypeSignature, RbsTypeSignature> function) {
    return function.apply(this);
  }
}
