// Stand-in for the IntelliJ Platform's RunAnythingHelpItem: a line of the Run Anything help list.
package com.intellij.ide.actions.runAnything.items;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public record RunAnythingHelpItem(@NotNull String placeholder, @NotNull String command, @Nullable String description,
                                  @Nullable Icon icon) {
  @Override
  public String toString() {
    return placeholder + (description != null ? " - " + description : "");
  }
}
