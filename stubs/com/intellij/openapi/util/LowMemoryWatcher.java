// Stand-in for the IntelliJ Platform's LowMemoryWatcher: only what this plugin calls.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.management.NotificationEmitter;

/** Runs the registered actions when the JVM reports a heap pool over its usage threshold (set at 90%). */
public final class LowMemoryWatcher {
  private static final List<Runnable> ourActions = new CopyOnWriteArrayList<>();

  static {
    for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
      if (pool.getType() == MemoryType.HEAP && pool.isUsageThresholdSupported() && pool.getUsage().getMax() > 0) {
        pool.setUsageThreshold((long)(pool.getUsage().getMax() * 0.9));
      }
    }
    ((NotificationEmitter)ManagementFactory.getMemoryMXBean()).addNotificationListener((notification, handback) -> {
      if (MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED.equals(notification.getType())) ourActions.forEach(Runnable::run);
    }, null, null);
  }

  private LowMemoryWatcher() {
  }

  public static void register(@NotNull Runnable runnable, @NotNull Disposable parentDisposable) {
    ourActions.add(runnable);
    Disposer.register(parentDisposable, () -> ourActions.remove(runnable));
  }

  public static void register(@NotNull Runnable runnable) {
    // The action stays registered for good and nothing is returned; the platform returns a watcher
    // that holds the action weakly and must be kept reachable.
    ourActions.add(runnable);
  }
}
