// Stand-in for the IntelliJ Platform's CachedValue: only what this plugin calls.
package com.intellij.psi.util;

import org.jetbrains.annotations.NotNull;

public interface CachedValue<T> {
  T getValue();

  @NotNull CachedValueProvider<T> getValueProvider();

  boolean hasUpToDateValue();
}
