// Stand-in for the IntelliJ Platform's PlainTextLanguage: only what this plugin calls.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

public final class PlainTextLanguage extends Language {
  public static final PlainTextLanguage INSTANCE = new PlainTextLanguage();

  private PlainTextLanguage() {
    super("TEXT");
  }

  @Override
  public @org.jetbrains.annotations.NotNull String getDisplayName() {
    return "Plain text";
  }
}
