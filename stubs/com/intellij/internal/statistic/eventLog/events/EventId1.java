// Stand-in for the IntelliJ Platform's EventId1: an event with one field.
package com.intellij.internal.statistic.eventLog.events;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class EventId1<T> {
  private final EventLogGroup myGroup;
  private final String myEventId;
  private final EventField<T> myField;

  public EventId1(@NotNull EventLogGroup group, @NotNull String eventId, @NotNull EventField<T> field) {
    myGroup = group;
    myEventId = eventId;
    myField = field;
  }

  public void log(T value) {
    myGroup.log(metric(value));
  }

  public @NotNull MetricEvent metric(T value) {
    return new MetricEvent(myEventId, List.of(myField.with(value)));
  }
}
