// Stand-in for the IntelliJ Platform's ObjectUtils: only what this plugin calls.
package com.intellij.util;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Function;

public final class ObjectUtils {
  private ObjectUtils() {
  }

  @Contract("!null, _ -> !null")
  public static <T> @Nullable T coalesce(@Nullable T t1, @Nullable T t2) {
    return t1 != null ? t1 : t2;
  }

  public static <T> @Nullable T coalesce(@Nullable T t1, @Nullable T t2, @Nullable T t3) {
    return t1 != null ? t1 : t2 != null ? t2 : t3;
  }

  public static <T> @Nullable T coalesce(@Nullable Iterable<? extends T> o) {
    if (o == null) return null;
    for (T t : o) {
      if (t != null) return t;
    }
    return null;
  }

  public static <T> @Nullable T chooseNotNull(@Nullable T t1, @Nullable T t2) {
    return t1 != null ? t1 : t2;
  }

  public static <T> @NotNull T notNull(@Nullable T value, @NotNull T defaultValue) {
    return value != null ? value : defaultValue;
  }

  public static <T> @NotNull T notNull(@Nullable T value) {
    if (value == null) throw new NullPointerException();
    return value;
  }

  @Contract("null, _ -> null")
  public static <T> @Nullable T tryCast(@Nullable Object obj, @NotNull Class<T> clazz) {
    return clazz.isInstance(obj) ? clazz.cast(obj) : null;
  }

  public static <T, R> @Nullable R doIfCast(@Nullable Object obj, @NotNull Class<T> clazz, @NotNull Function<? super T, ? extends R> convertor) {
    return clazz.isInstance(obj) ? convertor.apply(clazz.cast(obj)) : null;
  }

  @Contract("null, _ -> null")
  public static <T, R> @Nullable R doIfNotNull(@Nullable T obj, @NotNull Function<? super T, ? extends R> function) {
    return obj == null ? null : function.apply(obj);
  }
}
