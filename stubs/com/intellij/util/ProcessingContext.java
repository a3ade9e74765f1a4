// Stand-in for the IntelliJ Platform's ProcessingContext: only what this plugin calls.
package com.intellij.util;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public class ProcessingContext {
  private final Map<Object, Object> myMap = new HashMap<>();

  @SuppressWarnings("unchecked")
  public <T> @Nullable T get(@NotNull Key<T> key) {
    return (T)myMap.get(key);
  }

  public <T> void put(@NotNull Key<T> key, @Nullable T value) {
    myMap.put(key, value);
  }

  public @Nullable Object get(@NotNull Object key) {
    return myMap.get(key);
  }

  public void put(@NotNull Object key, @Nullable Object value) {
    myMap.put(key, value);
  }
}
