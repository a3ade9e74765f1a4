// Stand-in for the IntelliJ Platform's Navigatable: only what this plugin calls.
package com.intellij.pom;

public interface Navigatable {
  Navigatable[] EMPTY_NAVIGATABLE_ARRAY = new Navigatable[0];

  void navigate(boolean requestFocus);

  default boolean canNavigate() {
    return true;
  }

  default boolean canNavigateToSource() {
    return canNavigate();
  }
}
