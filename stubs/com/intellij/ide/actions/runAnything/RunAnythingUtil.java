// Stand-in for the IntelliJ Platform's RunAnythingUtil: only what this plugin calls.
package com.intellij.ide.actions.runAnything;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public final class RunAnythingUtil {
  private RunAnythingUtil() {
  }

  public static @NotNull Project fetchProject(@NotNull DataContext dataContext) {
    return Objects.requireNonNull(dataContext.getData(CommonDataKeys.PROJECT), "No project in the Run Anything context");
  }
}
