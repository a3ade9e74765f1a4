// Stand-in for the IntelliJ Platform's StringOperation: only what this plugin calls.
package com.intellij.util.text;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

/** Replace the text in a range with new text. */
public record StringOperation(@NotNull TextRange range, @NotNull CharSequence replacement) {
  public static @NotNull StringOperation replace(@NotNull TextRange range, @NotNull CharSequence replacement) {
    return new StringOperation(range, replacement);
  }

  public static @NotNull StringOperation insert(int offset, @NotNull CharSequence text) {
    return new StringOperation(TextRange.from(offset, 0), text);
  }

  public static @NotNull StringOperation remove(@NotNull TextRange range) {
    return new StringOperation(range, "");
  }

  public @NotNull TextRange getRange() {
    return range;
  }

  public @NotNull CharSequence getReplacement() {
    return replacement;
  }
}
