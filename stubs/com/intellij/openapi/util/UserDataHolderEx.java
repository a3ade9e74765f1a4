// Stand-in for the IntelliJ Platform's UserDataHolderEx: only what this plugin calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public interface UserDataHolderEx extends UserDataHolder {
  <T> @NotNull T putUserDataIfAbsent(@NotNull Key<T> key, @NotNull T value);
}
