// Stand-in for the IntelliJ Platform's GraphProperty: a property whose initial value is computed on first read.
package com.intellij.openapi.observable.properties;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class GraphProperty<T> {
  private final List<Consumer<? super T>> myListeners = new ArrayList<>();
  private Supplier<? extends T> myInitializer;
  private T myValue;

  GraphProperty(@NotNull Supplier<? extends T> initializer) {
    myInitializer = initializer;
  }

  public T get() {
    if (myInitializer != null) {
      myValue = myInitializer.get();
      myInitializer = null;
    }
    return myValue;
  }

  public void set(T value) {
    myInitializer = null;
    myValue = value;
    for (Consumer<? super T> listener : myListeners) listener.accept(value);
  }

  public void afterChange(@NotNull Consumer<? super T> listener) {
    myListeners.add(listener);
  }
}
