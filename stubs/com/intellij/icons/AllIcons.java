// Stand-in for the IntelliJ Platform's AllIcons: only what this plugin calls (blank placeholder icons).
package com.intellij.icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public final class AllIcons {
  private AllIcons() {
  }

  public static final class Nodes {
    public static final Icon Class = EmptyIcon.create(16);
    public static final Icon ExceptionClass = EmptyIcon.create(16);
    public static final Icon Field = EmptyIcon.create(16);
    public static final Icon Property = EmptyIcon.create(16);

    private Nodes() {
    }
  }
}
