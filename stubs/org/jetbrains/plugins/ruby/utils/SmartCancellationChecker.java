// Stand-in for the Ruby plugin's SmartCancellationChecker: only what this plugin calls.
package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.progress.ProgressManager;

/** Checks for cancellation once every {@code period} calls. */
public final class SmartCancellationChecker {
  private final int myPeriod;
  private int myCount;

  public SmartCancellationChecker(int period) {
    myPeriod = Math.max(1, period);
  }

  public void checkCancelled() {
    if (++myCount % myPeriod == 0) {
      ProgressManager.checkCanceled();
    }
  }
}
