/*
 * Counts files created from RBS file templates. Callers pass the template used to logCreatedEvent,
 * which logs its name as the "template" field of the "created" event in a counter group.
 */
package com.intellij.lang.ruby.rbs.statistics;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId1;
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RbsCreateFileFromTemplateCollector extends CounterUsagesCollector {
    /**
     * The template field accepts only these four names, so names of other templates are not
     * recorded as given.
     */
    private static final List<String> ALLOWED_TEMPLATES = List.of(
            "RBS Class",
            "RBS Module",
            "RBS Interface",
            "RBS File"
    );
    /**
     * The number is the group's event-scheme version.
     */
    private static final EventLogGroup GROUP = new EventLogGroup("rbs.create.file.from.template", 1);
    private static final EventId1<String> EVENT = GROUP.registerEvent(
            "created",
            EventFields.String("template", ALLOWED_TEMPLATES)
    );

    @Override
    public @NotNull EventLogGroup getGroup() {
        return GROUP;
    }

    public static void logCreatedEvent(@NotNull FileTemplate template) {
        EVENT.log(template.getName());
    }
}
