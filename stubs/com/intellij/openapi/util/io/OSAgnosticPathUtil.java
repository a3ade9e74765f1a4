// Stand-in for the IntelliJ Platform's OSAgnosticPathUtil: only what this plugin calls.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

public final class OSAgnosticPathUtil {
  private OSAgnosticPathUtil() {
  }

  /** Unix "/..." or Windows "C:/..." / "C:\..." or "\\server". */
  public static boolean isAbsolute(@NotNull String path) {
    if (path.startsWith("/") || path.startsWith("\\\\")) return true;
    return path.length() >= 3 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':' &&
           (path.charAt(2) == '/' || path.charAt(2) == '\\');
  }
}
