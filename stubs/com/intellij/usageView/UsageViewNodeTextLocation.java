// Stand-in for the IntelliJ Platform's UsageViewNodeTextLocation: only what this plugin calls.
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionLocation;

/** Asks element description providers for the node text of an element, as the usage view shows it. */
public final class UsageViewNodeTextLocation extends ElementDescriptionLocation {
  public static final UsageViewNodeTextLocation INSTANCE = new UsageViewNodeTextLocation();

  private UsageViewNodeTextLocation() {
  }
}
