// Stand-in for the Ruby plugin's NavigationTarget: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.model.Pointer;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.pom.Navigatable;

import org.jetbrains.annotations.NotNull;

/** A place to navigate to; targets sort by their location. */
public interface NavigationTarget extends Comparable<NavigationTarget> {
  @NotNull Pointer<? extends NavigationTarget> createPointer();

  @NotNull TargetLocation location();

  @NotNull TargetPresentation computePresentation();

  @NotNull Navigatable getNavigatable();

  @Override
  default int compareTo(@NotNull NavigationTarget o) {
    return location().compareTo(o.location());
  }
}
