// Stand-in for the IntelliJ Platform's EditorHighlighter: only what this plugin calls.
package com.intellij.openapi.editor.highlighter;

import org.jetbrains.annotations.NotNull;

public interface EditorHighlighter {
  @NotNull HighlighterIterator createIterator(int startOffset);
}
