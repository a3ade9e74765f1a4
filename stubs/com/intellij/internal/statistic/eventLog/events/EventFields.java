// Stand-in for the IntelliJ Platform's EventFields: only what this plugin calls.
package com.intellij.internal.statistic.eventLog.events;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class EventFields {
  public static final EventField<Boolean> Enabled = Boolean("enabled");

  private EventFields() {
  }

  public static @NotNull EventField<Boolean> Boolean(@NotNull String name) {
    return new EventField<>(name, null);
  }

  public static @NotNull EventField<String> String(@NotNull String name, @NotNull List<String> allowedValues) {
    return new EventField<>(name, allowedValues);
  }
}
