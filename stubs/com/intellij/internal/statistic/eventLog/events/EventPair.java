// Stand-in for the IntelliJ Platform's EventPair: a field with its value.
package com.intellij.internal.statistic.eventLog.events;

import org.jetbrains.annotations.NotNull;

public final class EventPair<T> {
  private final EventField<T> myField;
  private final T myData;

  public EventPair(@NotNull EventField<T> field, T data) {
    myField = field;
    myData = data;
  }

  @Override
  public String toString() {
    return myField.getName() + "=" + myField.format(myData);
  }
}
