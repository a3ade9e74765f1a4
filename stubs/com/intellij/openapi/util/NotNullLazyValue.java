// Stand-in for the IntelliJ Platform's NotNullLazyValue: only what this plugin calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import java.util.function.Supplier;

public abstract class NotNullLazyValue<T> implements Supplier<T> {
  private volatile T myValue;

  protected abstract @NotNull T compute();

  @Override
  public @NotNull T get() {
    T value = myValue;
    if (value == null) {
      synchronized (this) {
        if (myValue == null) myValue = compute();
        value = myValue;
      }
    }
    return value;
  }

  public static <T> @NotNull NotNullLazyValue<T> lazy(@NotNull Supplier<? extends T> supplier) {
    return new NotNullLazyValue<>() {
      @Override
      protected @NotNull T compute() {
        return supplier.get();
      }
    };
  }

  public static <T> @NotNull NotNullLazyValue<T> createValue(@NotNull Supplier<? extends T> supplier) {
    return lazy(supplier);
  }
}
