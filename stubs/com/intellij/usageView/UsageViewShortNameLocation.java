// Stand-in for the IntelliJ Platform's UsageViewShortNameLocation: only what this plugin calls.
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionLocation;

/** Asks element description providers for the short name of an element, as the usage view shows it. */
public final class UsageViewShortNameLocation extends ElementDescriptionLocation {
  public static final UsageViewShortNameLocation INSTANCE = new UsageViewShortNameLocation();

  private UsageViewShortNameLocation() {
  }
}
