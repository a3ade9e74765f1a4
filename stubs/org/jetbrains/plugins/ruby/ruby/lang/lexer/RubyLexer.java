// Stand-in helper (not in the Ruby plugin's API): the lexer of the stand-in's small Ruby parser.
package org.jetbrains.plugins.ruby.ruby.lang.lexer;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.*;

/** Splits Ruby source into tokens; heredocs and %-literals with nesting are not supported. */
public final class RubyLexer extends LexerBase {
  /** After these tokens an operand is expected, so {@code /} starts a regexp and {@code :} a symbol. */
  private static final TokenSet VALUE_ENDS = TokenSet.orSet(
    TokenSet.create(tIDENTIFIER, tFID, tCONSTANT, tIVAR, tCVAR, tGVAR, tINTEGER, tFLOAT, tSTRING, tDSTRING, tSYMBOL, tREGEXP,
                    tWORDS, tRPAREN, tRBRACK, tRBRACE),
    TokenSet.create(kEND, kSELF, kNIL, kTRUE, kFALSE));
  private static final String OPERATOR_CHARS = "+-*/%=<>!&|^~?:.";

  private CharSequence myBuffer = "";
  private int myEnd;
  private int myTokenStart;
  private int myTokenEnd;
  private IElementType myTokenType;
  private IElementType myPrev;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    myTokenType = null;
    myPrev = null;
    advance();
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public @Nullable IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myEnd;
  }

  @Override
  public void advance() {
    if (myTokenType != null && !WHITESPACES.contains(myTokenType) && myTokenType != tCOMMENT) myPrev = myTokenType;
    myTokenStart = myTokenEnd;
    if (myTokenStart >= myEnd) {
      myTokenType = null;
      return;
    }
    myTokenType = lex();
  }

  private char at(int i) {
    return i < myEnd ? myBuffer.charAt(i) : '\0';
  }

  private boolean lineStart(int i) {
    return i == 0 || myBuffer.charAt(i - 1) == '\n';
  }

  private boolean startsWith(int i, String s) {
    for (int k = 0; k < s.length(); k++) {
      if (at(i + k) != s.charAt(k)) return false;
    }
    return true;
  }

  private static boolean identStart(char c) {
    return Character.isLetter(c) || c == '_' || c > 127;
  }

  private static boolean identPart(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c > 127;
  }

  private boolean afterValue() {
    return myPrev != null && VALUE_ENDS.contains(myPrev);
  }

  private @NotNull IElementType lex() {
    int i = myTokenStart;
    char c = at(i);
    if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f' || (c == '\\' && at(i + 1) == '\n')) {
      boolean eol = false;
      while (i < myEnd) {
        char w = at(i);
        if (w == '\\' && at(i + 1) == '\n') i++;
        else if (w == '\n') eol = true;
        else if (w != ' ' && w != '\t' && w != '\r' && w != '\f') break;
        i++;
      }
      myTokenEnd = i;
      return eol ? tEOL : TokenType.WHITE_SPACE;
    }
    if (c == '#') return to(lineEnd(i), tCOMMENT);
    if (c == '=' && lineStart(i) && startsWith(i, "=begin")) {
      int e = indexOf("\n=end", i);
      return to(e < 0 ? myEnd : lineEnd(e + 1), tCOMMENT);
    }
    if (c == '_' && lineStart(i) && startsWith(i, "__END__")) return to(myEnd, tCOMMENT);
    if (Character.isDigit(c)) return number(i);
    if (identStart(c)) return identifier(i);
    switch (c) {
      case '@' -> {
        int j = at(i + 1) == '@' ? i + 2 : i + 1;
        return to(identEnd(j), j == i + 2 ? tCVAR : tIVAR);
      }
      case '$' -> {
        char n = at(i + 1);
        // Only one character after `$` is taken when it is neither a letter nor a digit, so `$-w`
        // lexes as tGVAR `$-` then identifier `w`, while Ruby reads `$-w` as one global variable.
        return to(identStart(n) ? identEnd(i + 1) : Character.isDigit(n) ? digitsEnd(i + 1) : Math.min(i + 2, myEnd), tGVAR);
      }
      case '\'' -> {
        return to(stringEnd(i + 1, '\'', false), tSTRING);
      }
      case '"', '`' -> {
        return to(stringEnd(i + 1, c, true), tDSTRING);
      }
      // Symbols naming a variable are not lexed here: for `:@foo` or `:$bar` the colon falls
      // through to tCOLON and the name lexes on its own, while Ruby reads `:@foo` as one Symbol.
      case ':' -> {
        if (at(i + 1) == ':') return to(i + 2, tCOLON2);
        char n = at(i + 1);
        if (n == '"' || n == '\'') return to(stringEnd(i + 2, n, n == '"'), tSYMBOL);
        if (identStart(n)) {
          int e = identEnd(i + 1);
          if (at(e) == '?' || at(e) == '!' || (at(e) == '=' && at(e + 1) != '=' && at(e + 1) != '>' && at(e + 1) != '~')) e++;
          return to(e, tSYMBOL);
        }
        if (!afterValue() && (OPERATOR_CHARS.indexOf(n) >= 0 || n == '[') && n != ':') return to(operatorEnd(i + 1), tSYMBOL);
        return to(i + 1, tCOLON);
      }
      case '(' -> {
        return to(i + 1, tLPAREN);
      }
      case ')' -> {
        return to(i + 1, tRPAREN);
      }
      case '[' -> {
        return to(i + 1, tLBRACK);
      }
      case ']' -> {
        return to(i + 1, tRBRACK);
      }
      case '{' -> {
        return to(i + 1, tLBRACE);
      }
      case '}' -> {
        return to(i + 1, tRBRACE);
      }
      case ',' -> {
        return to(i + 1, tCOMMA);
      }
      case ';' -> {
        return to(i + 1, tSEMICOLON);
      }
      case '/' -> {
        if (!afterValue() && at(i + 1) != '=') return to(regexpEnd(i + 1, '/'), tREGEXP);
      }
      case '%' -> {
        IElementType literal = percentLiteral(i);
        if (literal != null) return literal;
      }
      default -> {
      }
    }
    if (OPERATOR_CHARS.indexOf(c) >= 0) return operator(i);
    return to(i + 1, TokenType.BAD_CHARACTER);
  }

  private @NotNull IElementType to(int end, @NotNull IElementType type) {
    myTokenEnd = Math.min(Math.max(end, myTokenStart + 1), myEnd);
    return type;
  }

  private int indexOf(@NotNull String s, int from) {
    for (int i = from; i + s.length() <= myEnd; i++) {
      if (startsWith(i, s)) return i;
    }
    return -1;
  }

  private int lineEnd(int i) {
    while (i < myEnd && myBuffer.charAt(i) != '\n') i++;
    return i;
  }

  private int identEnd(int i) {
    while (i < myEnd && identPart(myBuffer.charAt(i))) i++;
    return i;
  }

  private int digitsEnd(int i) {
    while (i < myEnd && (Character.isLetterOrDigit(myBuffer.charAt(i)) || myBuffer.charAt(i) == '_')) i++;
    return i;
  }

  /**
   * An exponent is only read after a fraction here: `1e5` ends as a single tINTEGER and `1e-5` as
   * tINTEGER `1e` followed by a minus, while Ruby reads both as Floats.
   */
  private @NotNull IElementType number(int i) {
    int e = digitsEnd(i);
    if (at(e) == '.' && Character.isDigit(at(e + 1))) {
      e = digitsEnd(e + 1);
      if ((at(e - 1) == 'e' || at(e - 1) == 'E') && (at(e) == '-' || at(e) == '+')) e = digitsEnd(e + 1);
      return to(e, tFLOAT);
    }
    return to(e, tINTEGER);
  }

  private @NotNull IElementType identifier(int i) {
    int e = identEnd(i);
    char next = at(e);
    if (next == ':' && at(e + 1) != ':' && myPrev != tQUESTION) return to(e + 1, tLABEL);
    boolean afterDot = myPrev == tDOT || myPrev == tAMP_DOT;
    if ((next == '?' || next == '!') && at(e + 1) != '=' && !(next == '?' && at(e + 1) == ':')) {
      String text = myBuffer.subSequence(i, e + 1).toString();
      if (text.equals("defined?") && !afterDot) return to(e + 1, kDEFINED);
      return to(e + 1, tFID);
    }
    CharSequence text = myBuffer.subSequence(i, e);
    IElementType keyword = keyword(text);
    if (keyword != null && !afterDot && !(myPrev == kDEF && !(keyword == kSELF && next == '.'))) return to(e, keyword);
    return to(e, Character.isUpperCase(myBuffer.charAt(i)) ? tCONSTANT : tIDENTIFIER);
  }

  /** The end of a string started before {@code i}; with substitutions, {@code #{...}} may hold nested braces and strings. */
  private int stringEnd(int i, char quote, boolean substitutions) {
    int depth = 0;
    while (i < myEnd) {
      char c = myBuffer.charAt(i);
      if (c == '\\') {
        i += 2;
        continue;
      }
      if (depth == 0 && c == quote) return i + 1;
      if (substitutions && c == '#' && at(i + 1) == '{') {
        depth++;
        i += 2;
        continue;
      }
      if (depth > 0 && c == '}') depth--;
      else if (depth > 0 && c == '{') depth++;
      else if (depth > 0 && (c == '"' || c == '\'')) {
        i = stringEnd(i + 1, c, c == '"');
        continue;
      }
      i++;
    }
    return myEnd;
  }

  private int regexpEnd(int i, char close) {
    int e = stringEnd(i, close, true);
    while (Character.isLetter(at(e))) e++;
    return e;
  }

  private @Nullable IElementType percentLiteral(int i) {
    if (afterValue()) return null;
    char kind = at(i + 1);
    int open = Character.isLetter(kind) ? i + 2 : i + 1;
    char o = at(open);
    if (Character.isLetterOrDigit(o) || Character.isWhitespace(o) || o == '\0' || o == '=') return null;
    char close = switch (o) {
      case '(' -> ')';
      case '[' -> ']';
      case '{' -> '}';
      case '<' -> '>';
      default -> o;
    };
    int e = stringEnd(open + 1, close, kind != 'q' && kind != 'w' && kind != 'i');
    return switch (kind) {
      case 'w', 'W', 'i', 'I' -> to(e, tWORDS);
      case 'r' -> to(regexpEnd(open + 1, close), tREGEXP);
      case 's' -> to(e, tSYMBOL);
      case 'q' -> to(e, tSTRING);
      default -> to(e, tDSTRING);
    };
  }

  private int operatorEnd(int i) {
    String[] operators = {"[]=", "<=>", "===", "**", "==", "=~", "!=", "!~", "<=", ">=", "<<", ">>", "[]", "+@", "-@"};
    for (String op : operators) {
      if (startsWith(i, op)) return i + op.length();
    }
    return i + 1;
  }

  private @NotNull IElementType operator(int i) {
    String[][] table = {
      {"**=", "&&=", "||=", "<<=", ">>="}, {"<=>", "===", "..."},
      {"+=", "-=", "*=", "/=", "%=", "|=", "&=", "^="},
      {"=>"}, {"->"}, {"&."}, {"**"}, {".."}, {"<<"},
      {"==", "!=", "=~", "!~", ">=", "<=", "&&", "||", ">>"},
    };
    IElementType[] types = {tOP_ASGN, null, tOP_ASGN, tASSOC, tARROW, tAMP_DOT, tDSTAR, tDOT2, tLSHFT, tOPERATOR};
    for (int k = 0; k < table.length; k++) {
      for (String op : table[k]) {
        if (startsWith(i, op)) {
          IElementType type = types[k] != null ? types[k] : op.equals("...") ? tDOT2 : tOPERATOR;
          return to(i + op.length(), type);
        }
      }
    }
    return to(i + 1, switch (myBuffer.charAt(i)) {
      case '=' -> tASSGN;
      case '.' -> tDOT;
      case '|' -> tPIPE;
      case '&' -> tAMPER;
      case '*' -> tSTAR;
      // There are no `?x` character literals here: `?` is always tQUESTION and the next character
      // lexes on its own, while Ruby reads `?a` as the String "a" where an operand is expected.
      case '?' -> tQUESTION;
      case '<' -> tLT;
      case '-' -> tMINUS;
      case '!' -> tNOT;
      case ':' -> tCOLON;
      default -> tOPERATOR;
    });
  }
}
