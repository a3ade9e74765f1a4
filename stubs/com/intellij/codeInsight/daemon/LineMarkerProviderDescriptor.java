// Stand-in for the IntelliJ Platform's LineMarkerProviderDescriptor: only what this plugin calls.
package com.intellij.codeInsight.daemon;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/** A line marker provider with a name and icon (as shown in the gutter settings). */
public abstract class LineMarkerProviderDescriptor implements LineMarkerProvider {
  public abstract @Nullable @GutterName String getName();

  public @Nullable Icon getIcon() {
    return null;
  }
}
