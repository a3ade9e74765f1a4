// Stand-in for the IntelliJ Platform's ClassExtension: only what this plugin calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ExtensionEntry;
import standin.Extensions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Extensions keyed by a class name ({@code forClass} attribute); a key class also finds those of its supertypes. */
public class ClassExtension<T> {
  private final String myEpName;
  private final Map<Class<?>, List<T>> myByKey = new ConcurrentHashMap<>();

  public ClassExtension(@NotNull String epName) {
    myEpName = epName;
  }

  public @NotNull List<T> forKey(@NotNull Class<?> key) {
    return myByKey.computeIfAbsent(key, this::find);
  }

  private @NotNull List<T> find(@NotNull Class<?> key) {
    List<T> result = new ArrayList<>();
    for (Class<?> c = key; c != null; c = c.getSuperclass()) {
      collect(c, result);
      for (Class<?> i : c.getInterfaces()) collect(i, result);
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  private void collect(@NotNull Class<?> key, @NotNull List<T> result) {
    for (ExtensionEntry entry : Extensions.entries(myEpName)) {
      if (key.getName().equals(entry.attribute("forClass")) && !result.contains(entry.instance())) result.add((T)entry.instance());
    }
  }

  public @Nullable T forClass(@NotNull Class<?> key) {
    List<T> all = forKey(key);
    return all.isEmpty() ? null : all.get(0);
  }
}
