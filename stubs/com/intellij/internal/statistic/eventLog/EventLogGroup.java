// Stand-in for the IntelliJ Platform's EventLogGroup: counter events are appended to the open project's .idea/event-log.txt.
package com.intellij.internal.statistic.eventLog;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.EventId1;
import com.intellij.internal.statistic.eventLog.events.EventId2;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import standin.ProjectImpl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

public final class EventLogGroup {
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
    // The group is not handed on, so metrics built from this id carry no group reference.
    return new EventId2<>(eventId, field1, field2);
  }

  public synchronized void log(@NotNull MetricEvent event) {
    Project project = ProjectImpl.getOpenProject();
    // Events logged while no project is open are dropped, unlike the platform's event log, which
    // does not need an open project.
    if (project == null) return;
    try {
      Path file = logFile(project);
      Files.createDirectories(file.getParent());
      Files.writeString(file, myId + "." + event + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The counter events logged in the project, oldest first, as "group.event {field=value, ...}". */
  public static @NotNull List<String> getLoggedEvents(@NotNull Project project) throws IOException {
    Path file = logFile(project);
    return Files.exists(file) ? Files.readAllLines(file) : List.of();
  }

  private static @NotNull Path logFile(@NotNull Project project) {
    return Path.of(project.getBasePath(), Project.DIRECTORY_STORE_FOLDER, "event-log.txt");
  }
}
