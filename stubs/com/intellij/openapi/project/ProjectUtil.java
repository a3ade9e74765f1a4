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

  /** A folder for the project's own data, under its {@code .idea}. */
  public static @NotNull Path getProjectDataPath(@NotNull Project project, @NotNull String dataDirName) {
    return Path.of(String.valueOf(project.getBasePath()), Project.DIRECTORY_STORE_FOLDER, dataDirName);
  }
}
