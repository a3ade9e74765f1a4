// Stand-in for the IntelliJ Platform's EmptyIcon: only what this plugin calls.
package com.intellij.util.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

/** A blank icon of a size. */
public final class EmptyIcon implements Icon {
  public static final Icon ICON_16 = new EmptyIcon(16);
  private final int mySize;

  private EmptyIcon(int size) {
    mySize = size;
  }

  public static @NotNull Icon create(int size) {
    return new EmptyIcon(size);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
  }

  @Override
  public int getIconWidth() {
    return mySize;
  }

  @Override
  public int getIconHeight() {
    return mySize;
  }
}
