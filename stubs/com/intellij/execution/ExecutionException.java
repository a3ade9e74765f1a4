// Stand-in for the IntelliJ Platform's ExecutionException: only what this plugin calls.
package com.intellij.execution;

import org.jetbrains.annotations.Nullable;

public class ExecutionException extends Exception {
  public ExecutionException(@Nullable String message) {
    super(message);
  }

  public ExecutionException(@Nullable Throwable cause) {
    super(cause == null ? null : cause.getMessage(), cause);
  }

  public ExecutionException(@Nullable String message, @Nullable Throwable cause) {
    super(message, cause);
  }
}
