// Stand-in for the IntelliJ Platform's DocumentUtil: only what this plugin calls.
package com.intellij.util;

import com.intellij.openapi.editor.Document;
import org.jetbrains.annotations.NotNull;

public final class DocumentUtil {
  private DocumentUtil() {
  }

  public static boolean isAtLineEnd(int offset, @NotNull Document document) {
    return offset == document.getTextLength() || (offset >= 0 && offset < document.getTextLength() && document.getText().charAt(offset) == '\n');
  }

  /**
   * Out-of-range offsets reach getLineNumber here; the platform returns them unchanged.
   */
  public static int getLineStartOffset(int offset, @NotNull Document document) {
    return document.getLineStartOffset(document.getLineNumber(offset));
  }

  public static int getLineEndOffset(int offset, @NotNull Document document) {
    return document.getLineEndOffset(document.getLineNumber(offset));
  }
}
