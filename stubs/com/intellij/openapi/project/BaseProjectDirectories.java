// Stand-in for the IntelliJ Platform's BaseProjectDirectories: only what this plugin calls.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.Set;

public final class BaseProjectDirectories {
  private BaseProjectDirectories() {
  }

  public static @NotNull Set<VirtualFile> getBaseDirectories(@NotNull Project project) {
    VirtualFile dir = project.getBaseDir();
    return dir == null ? Set.of() : Set.of(dir);
  }
}
