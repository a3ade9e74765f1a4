// Stand-in for the IntelliJ Platform's IdentifierSplitter: only what this plugin calls.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Splits identifiers into words at non-letters and at case changes ({@code fooBar_baz}, {@code HTTPServer}). */
public final class IdentifierSplitter implements Splitter {
  private static final IdentifierSplitter ourInstance = new IdentifierSplitter();

  public static @NotNull IdentifierSplitter getInstance() {
    return ourInstance;
  }

  @Override
  public void split(@NotNull String text, @NotNull TextRange range, @NotNull Consumer<TextRange> consumer) {
    int end = range.getEndOffset();
    int i = range.getStartOffset();
    while (i < end) {
      while (i < end && !Character.isLetter(text.charAt(i))) i++;
      if (i >= end) break;
      int start = i++;
      if (Character.isUpperCase(text.charAt(start))) {
        // an upper-case run: "HTTPServer" -> "HTTP", "Server"
        while (i < end && Character.isUpperCase(text.charAt(i))) i++;
        if (i < end && Character.isLowerCase(text.charAt(i)) && i - start > 1) i--;
      }
      while (i < end && Character.isLowerCase(text.charAt(i))) i++;
      consumer.accept(new TextRange(start, i));
    }
  }
}
