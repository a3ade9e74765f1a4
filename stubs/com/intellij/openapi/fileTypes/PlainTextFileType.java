// Stand-in for the IntelliJ Platform's PlainTextFileType: only what this plugin calls.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class PlainTextFileType extends LanguageFileType {
  public static final PlainTextFileType INSTANCE = new PlainTextFileType();

  private PlainTextFileType() {
    super(PlainTextLanguage.INSTANCE);
  }

  @Override
  public @NotNull String getName() {
    return "PLAIN_TEXT";
  }

  @Override
  public @NotNull String getDescription() {
    return "Text";
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "txt";
  }

  /**
   * No icon here; the platform returns its plain-text file icon.
   */
  @Override
  public @Nullable Icon getIcon() {
    return null;
  }
}
