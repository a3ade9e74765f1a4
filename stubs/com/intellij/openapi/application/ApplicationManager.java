// Stand-in for the IntelliJ Platform's ApplicationManager: only what this plugin calls.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;
import standin.ApplicationImpl;

public final class ApplicationManager {
  private ApplicationManager() {
  }

  public static @NotNull Application getApplication() {
    return ApplicationImpl.getInstance();
  }
}
