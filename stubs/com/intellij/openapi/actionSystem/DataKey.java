// Stand-in for the IntelliJ Platform's DataKey: only what this plugin calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataKey<T> {
  private final String myName;

  private DataKey(@NotNull String name) {
    myName = name;
  }

  public static <T> @NotNull DataKey<T> create(@NotNull String name) {
    // A new key per call; the platform shares one key per name.
    return new DataKey<>(name);
  }

  public @NotNull String getName() {
    return myName;
  }

  @SuppressWarnings("unchecked")
  public @Nullable T getData(@NotNull DataContext dataContext) {
    return (T)dataContext.getData(myName);
  }

  @Override
  public String toString() {
    return myName;
  }
}
