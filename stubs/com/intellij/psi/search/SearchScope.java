// Stand-in for the IntelliJ Platform's SearchScope: only what this plugin calls.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public abstract class SearchScope {
  public @NotNull String getDisplayName() {
    return "Scope";
  }

  public abstract @NotNull SearchScope intersectWith(@NotNull SearchScope scope);

  public abstract @NotNull SearchScope union(@NotNull SearchScope scope);

  public abstract boolean contains(@NotNull VirtualFile file);
}
