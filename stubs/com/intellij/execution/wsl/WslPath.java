// Stand-in for the IntelliJ Platform's WslPath: only what this plugin calls.
package com.intellij.execution.wsl;

import org.jetbrains.annotations.NotNull;

public final class WslPath {
  private WslPath() {
  }

  /** Whether the path is a Windows UNC path into a WSL distribution (\\wsl$\... or \\wsl.localhost\...). */
  public static boolean isWslUncPath(@NotNull String path) {
    String p = path.replace('/', '\\').toLowerCase();
    return p.startsWith("\\\\wsl$\\") || p.startsWith("\\\\wsl.localhost\\");
  }
}
