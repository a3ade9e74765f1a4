// Stand-in for the IntelliJ Platform's UsageViewTypeLocation: only what this plugin calls.
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionLocation;

/** Asks element description providers for the type name of an element, as the usage view shows it. */
public final class UsageViewTypeLocation extends ElementDescriptionLocation {
  public static final UsageViewTypeLocation INSTANCE = new UsageViewTypeLocation();

  private UsageViewTypeLocation() {
  }
}
