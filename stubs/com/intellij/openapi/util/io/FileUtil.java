// Stand-in for the IntelliJ Platform's FileUtil: only what this plugin calls.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

public final class FileUtil {
  private FileUtil() {
  }

  public static @NotNull String join(String @NotNull ... parts) {
    // Joins with '/' and merges repeated slashes, whereas the platform joins with the system
    // separator.
    return String.join("/", parts).replaceAll("/+", "/");
  }

  public static @NotNull String toSystemIndependentName(@NotNull String path) {
    return path.replace('\\', '/');
  }

  public static @NotNull String toCanonicalPath(@NotNull String path) {
    return java.nio.file.Path.of(path).normalize().toString().replace('\\', '/');
  }
}
