/*
 * Reports, once per project, whether RBS collection management is available and whether the
 * setting enables it, both as booleans on a single event.
 */
package com.intellij.lang.ruby.rbs.statistics;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId2;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.lang.ruby.rbs.settings.RbsLanguageSettings;
import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionSupport;
import com.intellij.openapi.project.Project;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class RbsLanguageSettingsCollector extends ProjectUsagesCollector {
    /**
     * Group version 2 identifies the current shape of the event with its two boolean fields.
     */
    private static final EventLogGroup GROUP = new EventLogGroup("rbs.language.settings", 2);
    private static final EventId2<Boolean, Boolean> COLLECTION_MANAGEMENT =
            GROUP.registerEvent(
                    "collection.management",
                    EventFields.Boolean("available"),
                    EventFields.Enabled
            );

    @Override
    public @NotNull EventLogGroup getGroup() {
        return GROUP;
    }

    @Override
    protected @NotNull Set<MetricEvent> getMetrics(@NotNull Project project) {
        // The two values are read independently, so a project where management is unavailable can
        // still report enabled=true, because the setting defaults to true.
        boolean available = RbsCollectionSupport.isRbsCollectionManagementAvailable(project);
        boolean enabled = RbsLanguageSettings.getInstance(project).isCollectionManagementEnabled();
        // Each project yields a set holding exactly one metric event.
        return Set.of(COLLECTION_MANAGEMENT.metric(available, enabled));
    }
}
