// Stand-in for the IntelliJ Platform's PersistentStateComponent: only what this plugin calls.
package com.intellij.openapi.components;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PersistentStateComponent<T> {
  @Nullable T getState();

  void loadState(@NotNull T state);

  default void noStateLoaded() {
  }

  default void initializeComponent() {
  }
}
