// Stand-in for the IntelliJ Platform's ProjectUsagesCollector: only what this plugin calls.
package com.intellij.internal.statistic.service.fus.collectors;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.Set;

public abstract class ProjectUsagesCollector {
  public static final ExtensionPointName<ProjectUsagesCollector> EP_NAME =
    ExtensionPointName.create("com.intellij.statistics.projectUsagesCollector");

  public abstract @NotNull EventLogGroup getGroup();

  protected abstract @NotNull Set<MetricEvent> getMetrics(@NotNull Project project);

  /** The project state metrics, computed now (the stand-in's entry to the protected {@link #getMetrics}). */
  public final @NotNull Set<MetricEvent> collectMetrics(@NotNull Project project) {
    return getMetrics(project);
  }
}
