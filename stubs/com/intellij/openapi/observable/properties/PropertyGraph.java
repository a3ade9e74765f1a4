// Stand-in for the IntelliJ Platform's PropertyGraph: only what this plugin calls.
package com.intellij.openapi.observable.properties;

import org.jetbrains.annotations.NotNull;

import java.util.function.Supplier;

public final class PropertyGraph {
  public <T> @NotNull GraphProperty<T> lazyProperty(@NotNull Supplier<? extends T> initializer) {
    return new GraphProperty<>(initializer);
  }
}
