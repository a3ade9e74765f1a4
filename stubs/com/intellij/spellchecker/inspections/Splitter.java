// Stand-in for the IntelliJ Platform's Splitter: what the spellchecker tokenizers of this plugin need.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Cuts a range of a text into the words to check. */
public interface Splitter {
  void split(@NotNull String text, @NotNull TextRange range, @NotNull Consumer<TextRange> consumer);
}
