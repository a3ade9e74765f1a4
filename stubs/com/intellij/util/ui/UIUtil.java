// Stand-in for the IntelliJ Platform's UIUtil: only what this plugin calls.
package com.intellij.util.ui;

import org.jetbrains.annotations.NotNull;

public final class UIUtil {
  private UIUtil() {
  }

  public static @NotNull String rightArrow() {
    // Always the arrow sign here; the platform gives "->" when the label font lacks it.
    return "\u2192";
  }
}
