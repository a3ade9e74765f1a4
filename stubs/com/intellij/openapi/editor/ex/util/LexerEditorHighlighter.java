// Stand-in for the IntelliJ Platform's LexerEditorHighlighter: only what this plugin calls.
package com.intellij.openapi.editor.ex.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/** The tokens of a text as a lexer splits it; an iterator starts at the token holding the offset. */
public final class LexerEditorHighlighter implements EditorHighlighter {
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();

  /**
   * The text is lexed once here, so the tokens stay as they were; the platform highlighter updates
   * its tokens as the document changes.
   */
  public LexerEditorHighlighter(@NotNull Lexer lexer, @NotNull CharSequence text) {
    lexer.start(text);
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      myTypes.add(type);
      myStarts.add(lexer.getTokenStart());
    }
    myStarts.add(text.length());
  }

  @Override
  public @NotNull HighlighterIterator createIterator(int startOffset) {
    int index = 0;
    while (index < myTypes.size() - 1 && myStarts.get(index + 1) <= startOffset) index++;
    int start = index;
    return new HighlighterIterator() {
      private int myIndex = myTypes.isEmpty() ? -1 : start;

      @Override
      public int getStart() {
        return myStarts.get(myIndex);
      }

      @Override
      public int getEnd() {
        return myStarts.get(myIndex + 1);
      }

      @Override
      public IElementType getTokenType() {
        return myTypes.get(myIndex);
      }

      @Override
      public void advance() {
        myIndex++;
      }

      @Override
      public void retreat() {
        myIndex--;
      }

      @Override
      public boolean atEnd() {
        return myIndex < 0 || myIndex >= myTypes.size();
      }
    };
  }
}
