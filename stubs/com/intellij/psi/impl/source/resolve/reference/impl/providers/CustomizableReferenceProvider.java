// Stand-in for the IntelliJ Platform's CustomizableReferenceProvider: what FileReferenceSet's options need.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import org.jetbrains.annotations.NotNull;

public interface CustomizableReferenceProvider {
  /** The key of an option, typed by its value. */
  final class CustomizationKey<T> {
    private final String myName;

    public CustomizationKey(@NotNull String name) {
      myName = name;
    }

    @Override
    public String toString() {
      return myName;
    }
  }
}
