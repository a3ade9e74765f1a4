// Stand-in for the IntelliJ Platform's ProjectManager: only what this plugin calls.
package com.intellij.openapi.project;

import org.jetbrains.annotations.NotNull;
import standin.ProjectImpl;

public final class ProjectManager {
  private static final ProjectManager INSTANCE = new ProjectManager();

  public static @NotNull ProjectManager getInstance() {
    return INSTANCE;
  }

  public Project @NotNull [] getOpenProjects() {
    ProjectImpl project = ProjectImpl.getOpenProject();
    return project == null ? new Project[0] : new Project[]{project};
  }
}
