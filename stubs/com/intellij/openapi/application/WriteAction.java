// Stand-in for the IntelliJ Platform's WriteAction: only what this plugin calls.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ThrowableRunnable;
import org.jetbrains.annotations.NotNull;

public final class WriteAction {
  private WriteAction() {
  }

  public static <T, E extends Throwable> T compute(@NotNull ThrowableComputable<T, E> action) throws E {
    return ApplicationManager.getApplication().runWriteAction(action);
  }

  public static <E extends Throwable> void run(@NotNull ThrowableRunnable<E> action) throws E {
    ApplicationManager.getApplication().runWriteAction((ThrowableComputable<Object, E>)() -> {
      action.run();
      return null;
    });
  }

  public static <E extends Throwable> void runAndWait(@NotNull ThrowableRunnable<E> action) throws E {
    // Runs on the calling thread; the platform runs it on the EDT and waits.
    run(action);
  }
}
