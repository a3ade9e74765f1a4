// Stand-in for the IntelliJ Platform's TrustedProjects: only what this plugin calls.
package com.intellij.ide.trustedProjects;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public final class TrustedProjects {
  private TrustedProjects() {
  }

  /** A project opened from the stand-in's command line is opened by the user's explicit choice: it is trusted while open. */
  public static boolean isProjectTrusted(@NotNull Project project) {
    return !project.isDisposed();
  }
}
