// Stand-in for the IntelliJ Platform's CounterUsagesCollector: only what this plugin calls.
package com.intellij.internal.statistic.service.fus.collectors;

import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;

public abstract class CounterUsagesCollector {
  public static final ExtensionPointName<CounterUsagesCollector> EP_NAME =
    ExtensionPointName.create("com.intellij.statistics.counterUsagesCollector");

  public abstract @NotNull EventLogGroup getGroup();
}
