// Stand-in for the IntelliJ Platform's MetricEvent: an event id with its field values.
package com.intellij.internal.statistic.beans;

import com.intellij.internal.statistic.eventLog.events.EventPair;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.stream.Collectors;

public final class MetricEvent {
  private final String myEventId;
  private final List<EventPair<?>> myData;

  public MetricEvent(@NotNull String eventId, @NotNull List<EventPair<?>> data) {
    myEventId = eventId;
    myData = data;
  }

  @Override
  public String toString() {
    return myEventId + " {" + myData.stream().map(String::valueOf).collect(Collectors.joining(", ")) + "}";
  }
}
