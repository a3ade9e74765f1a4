// Stand-in for the IntelliJ Platform's StandardPatterns: only what this plugin calls.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandardPatterns {
  public static @NotNull StringPattern string() {
    return new StringPattern();
  }

  public static @NotNull ObjectPattern.Capture<Object> object() {
    return new ObjectPattern.Capture<>(Object.class);
  }

  public static <T> @NotNull ObjectPattern.Capture<T> instanceOf(@NotNull Class<T> aClass) {
    return new ObjectPattern.Capture<>(aClass);
  }

  @SafeVarargs
  public static <E> @NotNull ElementPattern<E> or(ElementPattern<? extends E> @NotNull ... patterns) {
    return new ElementPattern<>() {
      @Override
      public boolean accepts(@Nullable Object o) {
        return accepts(o, new ProcessingContext());
      }

      @Override
      public boolean accepts(@Nullable Object o, ProcessingContext context) {
        for (ElementPattern<? extends E> pattern : patterns) {
          if (pattern.accepts(o, context)) return true;
        }
        return false;
      }
    };
  }

  public static <E> @NotNull ElementPattern<E> not(@NotNull ElementPattern<E> pattern) {
    return new ElementPattern<>() {
      @Override
      public boolean accepts(@Nullable Object o) {
        return !pattern.accepts(o);
      }

      @Override
      public boolean accepts(@Nullable Object o, ProcessingContext context) {
        return !pattern.accepts(o, context);
      }
    };
  }
}
