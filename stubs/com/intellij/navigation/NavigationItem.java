// Stand-in for the IntelliJ Platform's NavigationItem: only what this plugin calls.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;
import org.jetbrains.annotations.Nullable;

public interface NavigationItem extends Navigatable {
  NavigationItem[] EMPTY_NAVIGATION_ITEM_ARRAY = new NavigationItem[0];

  @Nullable String getName();

  @Nullable ItemPresentation getPresentation();
}
