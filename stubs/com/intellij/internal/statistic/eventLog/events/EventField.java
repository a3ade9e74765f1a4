// Stand-in for the IntelliJ Platform's EventField: a named event field; values outside its allowed list are not recorded.
package com.intellij.internal.statistic.eventLog.events;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class EventField<T> {
  private final String myName;
  private final List<String> myAllowedValues;

  EventField(@NotNull String name, @Nullable List<String> allowedValues) {
    myName = name;
    myAllowedValues = allowedValues;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull EventPair<T> with(T value) {
    return new EventPair<>(this, value);
  }

  @NotNull String format(@Nullable T value) {
    String text = String.valueOf(value);
    return myAllowedValues == null || myAllowedValues.contains(text) ? text : "not.allowed";
  }
}
