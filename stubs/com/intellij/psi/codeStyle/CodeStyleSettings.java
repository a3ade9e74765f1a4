// Stand-in for the IntelliJ Platform's CodeStyleSettings: only what this plugin calls.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.fileTypes.FileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The default settings: no language registers its own, so every file type has the platform's default indent of 4. */
public final class CodeStyleSettings {
  private static final CodeStyleSettings DEFAULTS = new CodeStyleSettings();
  public static final int DEFAULT_INDENT_SIZE = 4;

  public static @NotNull CodeStyleSettings getDefaults() {
    return DEFAULTS;
  }

  public int getIndentSize(@Nullable FileType fileType) {
    return DEFAULT_INDENT_SIZE;
  }
}
