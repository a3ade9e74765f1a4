// Stand-in for the IntelliJ Platform's NewFileActionWithCategory: only what this plugin calls.
package com.intellij.ide.actions;

import org.jetbrains.annotations.NotNull;

public interface NewFileActionWithCategory {
  @NotNull String getCategory();
}
