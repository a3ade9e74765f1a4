// Stand-in for the IntelliJ Platform's DefaultActionGroup: only what this plugin calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends AnAction {
  private final List<AnAction> myChildren = new ArrayList<>();

  public DefaultActionGroup() {
  }

  public DefaultActionGroup(@Nullable String name) {
    super(name);
  }

  public final void add(@NotNull AnAction action) {
    myChildren.add(action);
  }

  public final @NotNull AnAction @NotNull [] getChildren(@Nullable ActionManager actionManager) {
    return myChildren.toArray(new AnAction[0]);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }
}
