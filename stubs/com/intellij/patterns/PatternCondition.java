// Stand-in for the IntelliJ Platform's PatternCondition: only what this plugin calls.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PatternCondition<T> {
  private final String myDebugMethodName;

  public PatternCondition(@Nullable String debugMethodName) {
    myDebugMethodName = debugMethodName;
  }

  public abstract boolean accepts(@NotNull T t, ProcessingContext context);

  public @Nullable String getDebugMethodName() {
    return myDebugMethodName;
  }

  @Override
  public String toString() {
    return String.valueOf(myDebugMethodName);
  }
}
