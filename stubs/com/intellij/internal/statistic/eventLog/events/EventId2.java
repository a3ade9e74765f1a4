// Stand-in for the IntelliJ Platform's EventId2: an event with two fields.
package com.intellij.internal.statistic.eventLog.events;

import com.intellij.internal.statistic.beans.MetricEvent;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class EventId2<T1, T2> {
  private final String myEventId;
  private final EventField<T1> myField1;
  private final EventField<T2> myField2;

  public EventId2(@NotNull String eventId, @NotNull EventField<T1> field1, @NotNull EventField<T2> field2) {
    myEventId = eventId;
    myField1 = field1;
    myField2 = field2;
  }

  /**
   * Only metrics can be built, since no log method is declared, unlike the platform's EventId2,
   * which can log.
   */
  public @NotNull MetricEvent metric(T1 value1, T2 value2) {
    return new MetricEvent(myEventId, List.of(myField1.with(value1), myField2.with(value2)));
  }
}
