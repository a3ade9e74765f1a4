// Stand-in for the JavaScript plugin's JavaScriptFileType: only what this plugin calls.
package com.intellij.lang.javascript;

import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class JavaScriptFileType extends LanguageFileType {
  public static final JavaScriptFileType INSTANCE = new JavaScriptFileType();

  private JavaScriptFileType() {
    super(JavascriptLanguage.INSTANCE);
  }

  @Override
  public @NotNull String getName() {
    return "JavaScript";
  }

  @Override
  public @NotNull String getDescription() {
    return "JavaScript";
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "js";
  }

  @Override
  public @Nullable Icon getIcon() {
    // Always null here, whereas the plugin's file type returns the JavaScript file icon.
    return null;
  }
}
