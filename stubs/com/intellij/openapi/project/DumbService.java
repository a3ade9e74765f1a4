// Stand-in for the IntelliJ Platform's DumbService: only what this plugin calls.
package com.intellij.openapi.project;

import com.intellij.openapi.util.ModificationTracker;
import org.jetbrains.annotations.NotNull;

/** Indexes are brought up to date on demand, so the project is never in dumb mode. */
public final class DumbService {
  private static final DumbService INSTANCE = new DumbService();

  public static @NotNull DumbService getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  public static boolean isDumb(@NotNull Project project) {
    return false;
  }

  public boolean isDumb() {
    return false;
  }

  public @NotNull ModificationTracker getModificationTracker() {
    return ModificationTracker.NEVER_CHANGED;
  }

  public void runWhenSmart(@NotNull Runnable runnable) {
    runnable.run();
  }
}
