// Stand-in for the IntelliJ Platform's FactoryMap: only what this plugin calls.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/** A map that makes a missing value with the factory when asked for it. */
public final class FactoryMap {
  private FactoryMap() {
  }

  /**
   * Null key throws here, unlike IntelliJ.
   */
  public static <K, V> @NotNull Map<K, V> create(@NotNull Function<? super K, ? extends V> computeValue) {
    return new ConcurrentHashMap<>() {
      @Override
      @SuppressWarnings("unchecked")
      public V get(Object key) {
        return computeIfAbsent((K)key, computeValue);
      }
    };
  }
}
