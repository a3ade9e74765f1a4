// Stand-in for the IntelliJ Platform's RelativePoint: a point relative to a component.
package com.intellij.ui.awt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class RelativePoint {
  private final Component myComponent;
  private final Point myPoint;

  public RelativePoint(@NotNull MouseEvent event) {
    this(event.getComponent(), event.getPoint());
  }

  public RelativePoint(@Nullable Component component, @NotNull Point point) {
    myComponent = component;
    myPoint = point;
  }

  public @Nullable Component getComponent() {
    return myComponent;
  }

  public @NotNull Point getPoint() {
    return myPoint;
  }
}
