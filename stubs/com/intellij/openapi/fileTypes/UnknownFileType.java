// Stand-in for the IntelliJ Platform's UnknownFileType: only what this plugin calls.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class UnknownFileType implements FileType {
  public static final FileType INSTANCE = new UnknownFileType();

  @Override
  public @NotNull String getName() {
    return "UNKNOWN";
  }

  @Override
  public @NotNull String getDescription() {
    return "Unknown";
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "";
  }

  @Override
  public @Nullable Icon getIcon() {
    // Gives no icon in this stub, unlike the platform, which returns its unknown-file icon.
    return null;
  }

  @Override
  public boolean isBinary() {
    return true;
  }
}
