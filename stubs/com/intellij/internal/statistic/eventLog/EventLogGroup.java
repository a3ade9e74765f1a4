// Stand-in for the IntelliJ Platform's EventLogGroup: counter events are recorded in an in-memory log.
package com.intellij.internal.statistic.eventLog;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.EventId1;
import com.intellij.internal.statistic.eventLog.events.EventId2;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventLogGroup {
  private static final List<String> ourLog = Collections.synchronizedList(new ArrayList<>());
  private final String myId;
  private final int myVersion;

  public EventLogGroup(@NotNull String id, int version) {
    myId = id;
    myVersion = version;
  }

  public @NotNull String getId() {
    return myId;
  }

  public int getVersion() {
    return myVersion;
  }

  public <T> @NotNull EventId1<T> registerEvent(@NotNull String eventId, @NotNull EventField<T> field) {
    return new EventId1<>(this, eventId, field);
  }

  public <T1, T2> @NotNull EventId2<T1, T2> registerEvent(@NotNull String eventId,
                                                          @NotNull EventField<T1> field1,
                                                          @NotNull EventField<T2> field2) {
    return new EventId2<>(eventId, field1, field2);
  }

  public void log(@NotNull MetricEvent event) {
    ourLog.add(myId + "." + event);
  }

  /** The counter events logged so far, oldest first, as "group.event {field=value, ...}". */
  public static @NotNull List<String> getLoggedEvents() {
    return List.copyOf(ourLog);
  }
}
