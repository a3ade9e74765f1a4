// Stand-in for the IntelliJ Platform's ProjectWizardUtil: only what this plugin calls.
package com.intellij.ide.util.projectWizard;

import org.jetbrains.annotations.NotNull;

import java.nio.file.Files;
import java.nio.file.Path;

public final class ProjectWizardUtil {
  private ProjectWizardUtil() {
  }

  /** {@code preferredName + extension} or, if taken in the directory, the first free {@code preferredName<N> + extension}. */
  public static @NotNull String findNonExistingFileName(@NotNull String searchDirectory,
                                                        @NotNull String preferredName,
                                                        @NotNull String extension) {
    String name = preferredName + extension;
    for (int i = 1; Files.exists(Path.of(searchDirectory, name)); i++) {
      name = preferredName + i + extension;
    }
    return name;
  }
}
