// Stand-in for the IntelliJ Platform's Sdk: only what this plugin calls.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Sdk extends UserDataHolder {
  @NotNull String getName();

  @Nullable String getHomePath();

  @Nullable String getVersionString();
}
