// Stand-in for the IntelliJ Platform's AllIcons: only what this plugin calls (blank placeholder icons, named for text output).
package com.intellij.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public final class AllIcons {
  private AllIcons() {
  }

  private static Icon named(String name) {
    // Paints nothing and is a fixed 16 by 16, whereas the platform's icons are loaded images.
    return new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
      }

      @Override
      public int getIconWidth() {
        return 16;
      }

      @Override
      public int getIconHeight() {
        return 16;
      }

      @Override
      public String toString() {
        return name;
      }
    };
  }

  public static final class Nodes {
    public static final Icon Class = named("Class");
    public static final Icon ExceptionClass = named("ExceptionClass");
    public static final Icon Field = named("Field");
    public static final Icon Property = named("Property");

    private Nodes() {
    }
  }
}
