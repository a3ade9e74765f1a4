// Stand-in for the IntelliJ Platform's DumbModeAccessType: only what this plugin calls.
package com.intellij.util.indexing;

import com.intellij.openapi.util.ThrowableComputable;
import org.jetbrains.annotations.NotNull;

/** The stand-in is never in dumb mode: the code runs as it is. */
public enum DumbModeAccessType {
  RELIABLE_DATA_ONLY, RAW_INDEX_DATA_ACCEPTABLE;

  public <T, E extends Throwable> T ignoreDumbMode(@NotNull ThrowableComputable<T, E> computable) throws E {
    return computable.compute();
  }

  public void ignoreDumbMode(@NotNull Runnable runnable) {
    runnable.run();
  }
}
