// Stand-in for the IntelliJ Platform's MultiMap: only what this plugin calls.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiMap<K, V> {
  private static final MultiMap<?, ?> EMPTY = new MultiMap<>(Collections.emptyMap());
  private final Map<K, Collection<V>> myMap;

  public MultiMap() {
    // Keys iterate in insertion order here, whereas the platform's plain MultiMap is backed by a
    // HashMap with no set order and offers createLinked for the ordered kind.
    this(new LinkedHashMap<>());
  }

  private MultiMap(@NotNull Map<K, Collection<V>> map) {
    myMap = map;
  }

  @SuppressWarnings("unchecked")
  public static <K, V> @NotNull MultiMap<K, V> empty() {
    return (MultiMap<K, V>)EMPTY;
  }

  public static <K, V> @NotNull MultiMap<K, V> create() {
    return new MultiMap<>();
  }

  protected @NotNull Collection<V> createCollection() {
    return new ArrayList<>();
  }

  public void putValue(@Nullable K key, V value) {
    myMap.computeIfAbsent(key, k -> createCollection()).add(value);
  }

  public void putValues(K key, @NotNull Collection<? extends V> values) {
    myMap.computeIfAbsent(key, k -> createCollection()).addAll(values);
  }

  public void putAllValues(@NotNull MultiMap<? extends K, ? extends V> from) {
    for (Map.Entry<? extends K, ? extends Collection<? extends V>> entry : from.entrySet()) putValues(entry.getKey(), entry.getValue());
  }

  public void putAllValues(@NotNull Map<? extends K, ? extends V> from) {
    for (Map.Entry<? extends K, ? extends V> entry : from.entrySet()) putValue(entry.getKey(), entry.getValue());
  }

  public @NotNull Collection<V> get(K key) {
    Collection<V> values = myMap.get(key);
    return values == null ? Collections.emptyList() : values;
  }

  public @NotNull Collection<V> getModifiable(K key) {
    return myMap.computeIfAbsent(key, k -> createCollection());
  }

  public @Nullable Collection<V> remove(K key) {
    return myMap.remove(key);
  }

  public boolean remove(K key, V value) {
    Collection<V> values = myMap.get(key);
    if (values == null || !values.remove(value)) return false;
    if (values.isEmpty()) myMap.remove(key);
    return true;
  }

  public boolean containsKey(K key) {
    return myMap.containsKey(key);
  }

  public @NotNull Set<K> keySet() {
    return myMap.keySet();
  }

  public @NotNull Set<Map.Entry<K, Collection<V>>> entrySet() {
    return myMap.entrySet();
  }

  public @NotNull Collection<V> values() {
    List<V> result = new ArrayList<>();
    for (Collection<V> values : myMap.values()) result.addAll(values);
    return result;
  }

  public boolean isEmpty() {
    for (Collection<V> values : myMap.values()) {
      if (!values.isEmpty()) return false;
    }
    return true;
  }

  public int size() {
    return myMap.size();
  }

  public void clear() {
    myMap.clear();
  }

  public @NotNull HashMap<K, Collection<V>> toHashMap() {
    return new HashMap<>(myMap);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MultiMap<?, ?> other && myMap.equals(other.myMap);
  }

  @Override
  public int hashCode() {
    return myMap.hashCode();
  }

  @Override
  public String toString() {
    return myMap.toString();
  }
}
