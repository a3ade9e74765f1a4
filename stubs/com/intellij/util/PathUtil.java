// Stand-in for the IntelliJ Platform's PathUtil: only what this plugin calls.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public final class PathUtil {
  private PathUtil() {
  }

  /** Not empty, not "." or "..", no path separators and no control characters. */
  public static boolean isValidFileName(@NotNull String fileName) {
    if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) return false;
    for (int i = 0; i < fileName.length(); i++) {
      char c = fileName.charAt(i);
      if (c == '/' || c == '\\' || c < 32 || c == 0x7f) return false;
    }
    return true;
  }

  /**
   * Splits at '/' only; IntelliJ also splits at '\\'.
   */
  public static @NotNull String getFileName(@NotNull String path) {
    int slash = path.lastIndexOf('/');
    return slash < 0 ? path : path.substring(slash + 1);
  }

  public static @NotNull String getParentPath(@NotNull String path) {
    int slash = path.lastIndexOf('/');
    return slash < 0 ? "" : path.substring(0, slash);
  }
}
