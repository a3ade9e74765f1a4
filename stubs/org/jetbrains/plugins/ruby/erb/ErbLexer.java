// Stand-in helper (not in the Ruby plugin's API): splits ERB into template text, delimiters and Ruby tokens.
package org.jetbrains.plugins.ruby.erb;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyLexer;

public final class ErbLexer extends LexerBase {
  /** Text outside the Ruby parts. */
  public static final IElementType TEMPLATE_TEXT = new IElementType("ERB template text", ErbLanguage.INSTANCE);
  /** {@code <%}, {@code <%=}, {@code <%-}. */
  public static final IElementType OPEN = new IElementType("ERB <%", ErbLanguage.INSTANCE);
  /** {@code %>}, {@code -%>}. */
  public static final IElementType CLOSE = new IElementType("ERB %>", ErbLanguage.INSTANCE);
  /** {@code <%# ... %>}. */
  public static final IElementType COMMENT = new IElementType("ERB comment", ErbLanguage.INSTANCE);
  public static final TokenSet DELIMITERS = TokenSet.create(OPEN, CLOSE);
  public static final TokenSet OUTER = TokenSet.create(TEMPLATE_TEXT, COMMENT);

  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private CharSequence myBuffer = "";
  private int myEnd;
  private int myIndex;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTypes.clear();
    myStarts.clear();
    myIndex = 0;
    String text = buffer.toString();
    int i = startOffset;
    while (i < endOffset) {
      int open = text.indexOf("<%", i);
      if (open < 0 || open >= endOffset) open = endOffset;
      if (open > i) add(TEMPLATE_TEXT, i);
      if (open >= endOffset) break;
      int close = text.indexOf("%>", open + 2);
      if (close < 0 || close + 2 > endOffset) close = endOffset;
      if (text.startsWith("<%#", open)) {
        add(COMMENT, open);
        i = Math.min(close + 2, endOffset);
        continue;
      }
      int code = open + (text.startsWith("<%=", open) || text.startsWith("<%-", open) ? 3 : 2);
      add(OPEN, open);
      int codeEnd = close < endOffset && text.charAt(close - 1) == '-' && close - 1 >= code ? close - 1 : close;
      RubyLexer ruby = new RubyLexer();
      ruby.start(buffer, Math.min(code, codeEnd), codeEnd, 0);
      for (IElementType type; (type = ruby.getTokenType()) != null; ruby.advance()) add(type, ruby.getTokenStart());
      if (close < endOffset) add(CLOSE, codeEnd);
      i = Math.min(close + 2, endOffset);
    }
    myStarts.add(endOffset);
  }

  private void add(@NotNull IElementType type, int start) {
    myTypes.add(type);
    myStarts.add(start);
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public @Nullable IElementType getTokenType() {
    return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
  }

  @Override
  public int getTokenStart() {
    return myStarts.get(myIndex);
  }

  @Override
  public int getTokenEnd() {
    return myStarts.get(myIndex + 1);
  }

  @Override
  public void advance() {
    myIndex++;
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myEnd;
  }
}
