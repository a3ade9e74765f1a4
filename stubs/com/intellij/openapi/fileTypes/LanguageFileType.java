// Stand-in for the IntelliJ Platform's LanguageFileType: only what this plugin calls.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public abstract class LanguageFileType implements FileType {
  private final Language myLanguage;

  protected LanguageFileType(@NotNull Language language) {
    this(language, false);
  }

  /**
   * Drops the secondary flag, which the platform keeps for isSecondary.
   */
  protected LanguageFileType(@NotNull Language language, boolean secondary) {
    myLanguage = language;
  }

  public final @NotNull Language getLanguage() {
    return myLanguage;
  }

  @Override
  public final boolean isBinary() {
    return false;
  }
}
