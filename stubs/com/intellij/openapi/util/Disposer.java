// Stand-in for the IntelliJ Platform's Disposer: only what this plugin calls.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Collections;

/** Keeps the parent/child tree of disposables; disposing a parent disposes its children first, last registered first. */
public final class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = new IdentityHashMap<>();
  private static final Set<Disposable> ourDisposed = Collections.newSetFromMap(new IdentityHashMap<>());

  private Disposer() {
  }

  public static @NotNull Disposable newDisposable() {
    return newDisposable("newDisposable");
  }

  public static @NotNull Disposable newDisposable(@NotNull String debugName) {
    return new Disposable() {
      @Override
      public void dispose() {
      }

      @Override
      public String toString() {
        return debugName;
      }
    };
  }

  public static @NotNull Disposable newDisposable(@NotNull Disposable parent, @NotNull String debugName) {
    Disposable disposable = newDisposable(debugName);
    register(parent, disposable);
    return disposable;
  }

  public static synchronized void register(@NotNull Disposable parent, @NotNull Disposable child) {
    // Nothing checks whether the parent is already disposed, so a child added then is kept but
    // never disposed through it; the platform's Disposer throws in that case.
    ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
  }

  public static synchronized boolean isDisposed(@NotNull Disposable disposable) {
    return ourDisposed.contains(disposable);
  }

  public static void dispose(@NotNull Disposable disposable) {
    List<Disposable> children;
    synchronized (Disposer.class) {
      if (!ourDisposed.add(disposable)) return;
      children = ourChildren.remove(disposable);
      ourChildren.values().forEach(list -> list.remove(disposable));
    }
    if (children != null) {
      for (int i = children.size() - 1; i >= 0; i--) dispose(children.get(i));
    }
    disposable.dispose();
  }
}
