// Stand-in for the IntelliJ Platform's TextWithIcon: only what this plugin calls.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public record TextWithIcon(@NotNull String text, @Nullable Icon icon) {
  public @NotNull String getText() {
    return text;
  }

  public @Nullable Icon getIcon() {
    return icon;
  }
}
