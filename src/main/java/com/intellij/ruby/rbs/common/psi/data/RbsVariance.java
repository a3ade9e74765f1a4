/*
 * A type parameter's variance, with a flip used when a position is reversed and a lowercase
 * display name.
 */
package com.intellij.ruby.rbs.common.psi.data;

import java.util.Locale;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public enum RbsVariance {
  INVARIANT,
  COVARIANT,
  CONTRAVARIANT;

  /**
   * Swaps covariant and contravariant and leaves invariant unchanged, so inverting twice gives
   * back the original.
   */
  public @NotNull RbsVariance invert() {
    return switch (this) {
      case INVARIANT -> INVARIANT;
      case COVARIANT -> CONTRAVARIANT;
      case CONTRAVARIANT -> COVARIANT;
    };
  }

  /**
   * Lowercases with Locale.ROOT so the text does not depend on the default locale, e.g.
   * CONTRAVARIANT gives contravariant.
   */
  public @Nls @NotNull String getPresentableName() {
    return name().toLowerCase(Locale.ROOT);
  }
}
