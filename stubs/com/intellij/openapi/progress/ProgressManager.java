// Stand-in for the IntelliJ Platform's ProgressManager: only what this plugin calls.
package com.intellij.openapi.progress;

import org.jetbrains.annotations.NotNull;

/** Cancellation: a thread is cancelled when it was interrupted or its current indicator was cancelled. */
public final class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();
  private static final ThreadLocal<ProgressIndicator> ourIndicator = new ThreadLocal<>();

  public static @NotNull ProgressManager getInstance() {
    return INSTANCE;
  }

  public static void checkCanceled() throws ProcessCanceledException {
    ProgressIndicator indicator = ourIndicator.get();
    if (indicator != null) indicator.checkCanceled();
    if (Thread.currentThread().isInterrupted()) throw new ProcessCanceledException();
  }

  public ProgressIndicator getProgressIndicator() {
    return ourIndicator.get();
  }

  public void runProcess(@NotNull Runnable process, ProgressIndicator indicator) {
    ProgressIndicator old = ourIndicator.get();
    ourIndicator.set(indicator);
    try {
      process.run();
    }
    finally {
      ourIndicator.set(old);
    }
  }

  public void run(@NotNull Task task) {
    task.queue();
  }
}
