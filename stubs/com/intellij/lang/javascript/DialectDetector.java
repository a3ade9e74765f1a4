// Stand-in for the JavaScript plugin's DialectDetector: only what this plugin calls.
package com.intellij.lang.javascript;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DialectDetector {
  private DialectDetector() {
  }

  /** The JavaScript language level configured for the file; the stand-in knows a single one, plain JavaScript. */
  public static @Nullable Language getConfiguredJSVersion(@NotNull VirtualFile file, @NotNull Project project) {
    return JavascriptLanguage.INSTANCE;
  }
}
