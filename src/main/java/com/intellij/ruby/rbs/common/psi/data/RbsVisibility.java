package com.intellij.ruby.rbs.common.psi.data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

public enum RbsVisibility {
  PUBLIC_VISIBILITY,
  PRIVATE_VISIBILITY;

  /**
   * RBS has no protected members: everything but private Ruby members is public.
   */
  public static @NotNull RbsVisibility valueOf(@NotNull Visibility rubyVisibility) {
    return rubyVisibility == Visibility.PRIVATE ? PRIVATE_VISIBILITY : PUBLIC_VISIBILITY;
  }
}
