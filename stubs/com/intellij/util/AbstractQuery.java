// Stand-in for the IntelliJ Platform's AbstractQuery: only what this plugin calls.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractQuery<Result> implements Query<Result> {
  protected abstract boolean processResults(@NotNull Processor<? super Result> consumer);

  @Override
  public boolean forEach(@NotNull Processor<? super Result> consumer) {
    return processResults(consumer);
  }
}
