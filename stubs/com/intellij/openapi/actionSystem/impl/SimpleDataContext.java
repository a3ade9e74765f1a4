// Stand-in for the IntelliJ Platform's SimpleDataContext: a data context built from key/value pairs.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class SimpleDataContext implements DataContext {
  private final Map<String, Object> myData;

  private SimpleDataContext(@NotNull Map<String, Object> data) {
    myData = data;
  }

  @Override
  public @Nullable Object getData(@NotNull String dataId) {
    return myData.get(dataId);
  }

  public static @NotNull Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private final Map<String, Object> myData = new HashMap<>();

    public <T> @NotNull Builder add(@NotNull DataKey<? super T> key, @Nullable T value) {
      if (value != null) myData.put(key.getName(), value);
      return this;
    }

    public @NotNull DataContext build() {
      return new SimpleDataContext(new HashMap<>(myData));
    }
  }
}
