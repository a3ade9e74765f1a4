// Stand-in helper (not in the JavaScript plugin's API): splits JavaScript into whitespace, comments, literals, names and punctuation.
package com.intellij.lang.javascript;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class JSLexer extends LexerBase {
  public static final IElementType COMMENT = new IElementType("JS_COMMENT", JavascriptLanguage.INSTANCE);
  public static final IElementType STRING = new IElementType("JS_STRING", JavascriptLanguage.INSTANCE);
  public static final IElementType LITERAL = new IElementType("JS_LITERAL", JavascriptLanguage.INSTANCE);
  /**
   * Keywords such as class, function or import come out as this type too, and the parser tells
   * them apart by text. The JavaScript plugin's lexer gives keywords token types of their own.
   */
  public static final IElementType IDENTIFIER = new IElementType("JS_IDENTIFIER", JavascriptLanguage.INSTANCE);
  public static final IElementType PUNCTUATION = new IElementType("JS_PUNCTUATION", JavascriptLanguage.INSTANCE);
  public static final TokenSet WHITESPACES = TokenSet.create(TokenType.WHITE_SPACE);
  public static final TokenSet COMMENTS = TokenSet.create(COMMENT);
  private static final String[] OPERATORS = {"...", "===", "!==", "=>", "?.", "==", "!=", "<=", ">=", "&&", "||", "??", "++", "--",
    "+=", "-=", "*=", "/=", "**"};

  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private CharSequence myBuffer = "";
  private int myEnd;
  private int myIndex;

  /**
   * The initial state is ignored, and the whole range is split into tokens here in one pass. The
   * token lists then serve every later call.
   */
  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTypes.clear();
    myStarts.clear();
    myIndex = 0;
    String s = buffer.subSequence(0, endOffset).toString();
    int i = startOffset;
    while (i < endOffset) {
      int start = i;
      char c = s.charAt(i);
      IElementType type;
      if (Character.isWhitespace(c)) {
        while (i < endOffset && Character.isWhitespace(s.charAt(i))) i++;
        type = TokenType.WHITE_SPACE;
      }
      else if (s.startsWith("//", i) || s.startsWith("/*", i)) {
        int close = s.charAt(i + 1) == '/' ? s.indexOf('\n', i) : s.indexOf("*/", i + 2);
        i = close < 0 ? endOffset : s.charAt(i + 1) == '/' ? close : close + 2;
        type = COMMENT;
      }
      else if (c == '"' || c == '\'' || c == '`') {
        i = quoted(s, i, endOffset);
        type = c == '`' ? LITERAL : STRING;
      }
      else if (c == '/' && regexpAllowed()) {
        i = quoted(s, i, endOffset);
        while (i < endOffset && Character.isLetter(s.charAt(i))) i++;
        type = LITERAL;
      }
      else if (Character.isDigit(c) || c == '.' && i + 1 < endOffset && Character.isDigit(s.charAt(i + 1))) {
        while (i < endOffset && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '.' || s.charAt(i) == '_')) i++;
        type = LITERAL;
      }
      else if (Character.isJavaIdentifierStart(c)) {
        while (i < endOffset && Character.isJavaIdentifierPart(s.charAt(i))) i++;
        type = IDENTIFIER;
      }
      else {
        i++;
        for (String op : OPERATORS) {
          if (s.startsWith(op, start)) {
            i = start + op.length();
            break;
          }
        }
        type = PUNCTUATION;
      }
      myTypes.add(type);
      myStarts.add(start);
    }
    myStarts.add(endOffset);
  }

  /** The end of a string, template or regular expression starting at {@code i}; {@code ${...}} may nest in templates. */
  private static int quoted(@NotNull String s, int i, int end) {
    char quote = s.charAt(i++);
    int depth = 0;
    while (i < end) {
      char c = s.charAt(i++);
      if (c == '\\') i++;
      else if (quote == '`' && c == '$' && i < end && s.charAt(i) == '{') depth++;
      else if (depth > 0 && c == '}') depth--;
      else if (depth == 0 && c == quote) return i;
      else if (c == '\n' && quote != '`') return i - 1;
    }
    return Math.min(i, end);
  }

  private boolean regexpAllowed() {
    for (int k = myTypes.size() - 1; k >= 0; k--) {
      IElementType type = myTypes.get(k);
      if (type == TokenType.WHITE_SPACE || type == COMMENT) continue;
      if (type != PUNCTUATION) return false;
      char c = myBuffer.charAt(myStarts.get(k));
      return c != ')' && c != ']' && c != '}';
    }
    return true;
  }

  @Override
  public int getState() {
    // Always 0, whatever was lexed, so a restart has no state to resume from, unlike a lexer that
    // keeps state across strings, templates or comments.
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
