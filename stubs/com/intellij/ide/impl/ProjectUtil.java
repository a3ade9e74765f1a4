// Stand-in for the IntelliJ Platform's com.intellij.ide.impl.ProjectUtil: only what this plugin calls.
package com.intellij.ide.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.jetbrains.annotations.NotNull;

public final class ProjectUtil {
  private ProjectUtil() {
  }

  public static @NotNull Project @NotNull [] getOpenProjects() {
    return ProjectManager.getInstance().getOpenProjects();
  }
}
