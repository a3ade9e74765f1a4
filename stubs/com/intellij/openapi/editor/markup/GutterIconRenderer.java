// Stand-in for the IntelliJ Platform's GutterIconRenderer: only what this plugin calls.
package com.intellij.openapi.editor.markup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/**
 * Unlike the platform's class, equals and hashCode are not abstract here.
 */
public abstract class GutterIconRenderer {
  public abstract @NotNull Icon getIcon();

  public @Nullable String getTooltipText() {
    return null;
  }

  public @NotNull Alignment getAlignment() {
    return Alignment.CENTER;
  }

  public enum Alignment { LEFT, RIGHT, CENTER, LINE_NUMBERS }
}
