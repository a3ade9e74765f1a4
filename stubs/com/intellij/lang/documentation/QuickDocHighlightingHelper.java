// Stand-in for the IntelliJ Platform's QuickDocHighlightingHelper: only what this plugin calls.
package com.intellij.lang.documentation;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import org.jetbrains.annotations.NotNull;

public final class QuickDocHighlightingHelper {
  private QuickDocHighlightingHelper() {
  }

  /** Appends the (already escaped) text as a span styled after the key; headless, the style is the key's name. */
  public static @NotNull StringBuilder appendStyledSignatureFragment(@NotNull StringBuilder sb, @NotNull String text,
                                                                     @NotNull TextAttributesKey key) {
    return sb.append("<span class=\"").append(key.getExternalName()).append("\">").append(text).append("</span>");
  }
}
