// Stand-in for the IntelliJ Platform's ProjectUtil: only what this plugin calls.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;

public final class ProjectUtil {
  private ProjectUtil() {
  }

  public static @Nullable VirtualFile guessProjectDir(@NotNull Project project) {
    return project.getBaseDir();
  }

  public static Project @NotNull [] getOpenProjects() {
    return ProjectManager.getInstance().getOpenProjects();
  }

  /** A folder for the project's own data, outside the project: under {@code idea.system.path} (default: the user's cache). */
  public static @NotNull Path getProjectDataPath(@NotNull Project project, @NotNull String dataDirName) {
    String system = System.getProperty("idea.system.path", Path.of(System.getProperty("user.home"), ".cache", "standin-ide").toString());
    String id = project.getName() + "." + Integer.toHexString(String.valueOf(project.getBasePath()).hashCode());
    return Path.of(system, "projects", id, dataDirName);
  }
}
