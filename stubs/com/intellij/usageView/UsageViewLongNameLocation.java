// Stand-in for the IntelliJ Platform's UsageViewLongNameLocation: only what this plugin calls.
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionLocation;

/** Asks element description providers for the long name of an element, as the usage view shows it. */
public final class UsageViewLongNameLocation extends ElementDescriptionLocation {
  public static final UsageViewLongNameLocation INSTANCE = new UsageViewLongNameLocation();

  private UsageViewLongNameLocation() {
  }
}
