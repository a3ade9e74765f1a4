/*
 * Turns RBS text into tokens one at a time by scanning characters directly, with no state carried
 * between tokens, so getState is always 0 and initialState is ignored. advance starts each token
 * where the previous one ended, and lex picks the token type from its first one to three
 * characters. token then records where the token ends, clamped to the buffer end. Identifiers
 * become keywords through KEYWORDS, while variables, symbols, strings and multi-character
 * operators are each read as one token.
 */
package com.intellij.ruby.rbs.common.lexer;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.*;

/**
 * Splits RBS text into tokens. Method names with {@code ?}, {@code !} or {@code =} suffixes are glued by the parser.
 */
public final class RbsLexer extends LexerBase {
  /**
   * A word found here is emitted as its keyword token instead of an identifier.
   */
  private static final Map<String, IElementType> KEYWORDS = Map.ofEntries(
    Map.entry("alias", RBS_KALIAS), Map.entry("as", RBS_KAS), Map.entry("attr_accessor", RBS_KATTRACCESSOR),
    Map.entry("attr_reader", RBS_KATTRREADER), Map.entry("attr_writer", RBS_KATTRWRITER), Map.entry("bool", RBS_KBOOL),
    Map.entry("bot", RBS_KBOT), Map.entry("class", RBS_KCLASS), Map.entry("def", RBS_KDEF), Map.entry("end", RBS_KEND),
    Map.entry("extend", RBS_KEXTEND), Map.entry("false", RBS_KFALSE), Map.entry("in", RBS_KIN),
    Map.entry("include", RBS_KINCLUDE), Map.entry("instance", RBS_KINSTANCE), Map.entry("interface", RBS_KINTERFACE),
    Map.entry("module", RBS_KMODULE), Map.entry("nil", RBS_KNIL), Map.entry("out", RBS_KOUT),
    Map.entry("prepend", RBS_KPREPEND), Map.entry("private", RBS_KPRIVATE), Map.entry("public", RBS_KPUBLIC),
    Map.entry("self", RBS_KSELF), Map.entry("singleton", RBS_KSINGLETON), Map.entry("__todo__", RBS_KTODO),
    Map.entry("top", RBS_KTOP), Map.entry("true", RBS_KTRUE), Map.entry("type", RBS_KTYPE),
    Map.entry("unchecked", RBS_KUNCHECKED), Map.entry("untyped", RBS_KUNTYPED), Map.entry("use", RBS_KUSE),
    Map.entry("void", RBS_KVOID));

  private CharSequence myBuffer = "";
  private int myEnd;
  private int myTokenStart;
  private int myTokenEnd;
  private @Nullable IElementType myTokenType;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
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
    myTokenStart = myTokenEnd;
    if (myTokenStart >= myEnd) {
      myTokenType = null;
      return;
    }
    myTokenType = lex(myTokenStart);
  }

  private char at(int i) {
    // Returning zero past the end lets checks such as at(i + 2) run without a bounds test.
    return i < myEnd ? myBuffer.charAt(i) : '\0';
  }

  private static boolean isIdentChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_';
  }

  private int skipIdent(int i) {
    while (isIdentChar(at(i))) i++;
    return i;
  }

  private @NotNull IElementType token(int end, @NotNull IElementType type) {
    // Clamping keeps an unterminated string or annotation from ending past the buffer, because
    // their scanners return one past the position of the closing character.
    myTokenEnd = Math.min(end, myEnd);
    return type;
  }

  private @NotNull IElementType lex(int i) {
    char c = at(i);
    char next = at(i + 1);
    if (Character.isWhitespace(c)) {
      int j = i;
      while (j < myEnd && Character.isWhitespace(at(j))) j++;
      return token(j, TokenType.WHITE_SPACE);
    }
    if (c == '#') {
      int j = i;
      while (j < myEnd && at(j) != '\n') j++;
      return token(j, RBS_TCOMMENT);
    }
    // Handles %a annotations with any of five delimiter pairs. The token runs to the first
    // matching closer, so %a(x) ends right after the closing parenthesis.
    if (c == '%' && next == 'a' && "{[(<|".indexOf(at(i + 2)) >= 0) {
      char open = at(i + 2);
      char close = switch (open) {
        case '{' -> '}';
        case '[' -> ']';
        case '(' -> ')';
        case '<' -> '>';
        default -> '|';
      };
      int j = i + 3;
      while (j < myEnd && at(j) != close) j++;
      return token(j + 1, RBS_TANNOTATION);
    }
    if (c == '"' || c == '\'') return token(skipString(i), RBS_TSTRING);
    if (c == '`') {
      int j = i + 1;
      while (j < myEnd && at(j) != '`' && !Character.isWhitespace(at(j))) j++;
      // A backtick pair around a non-empty run without spaces makes a quoted identifier such as
      // `foo`. A lone backtick, or an empty pair, becomes a one-character operator.
      return at(j) == '`' && j > i + 1 ? token(j + 1, RBS_TQUOTEDIDENT) : token(i + 1, RBS_TOPERATOR);
    }
    // A minus directly before a digit starts a negative integer, and underscores may separate
    // digits, so -1_000 is one token.
    if (Character.isDigit(c) || (c == '-' && Character.isDigit(next))) {
      int j = i + 1;
      while (Character.isDigit(at(j)) || at(j) == '_') j++;
      return token(j, RBS_TINTEGER);
    }
    if (Character.isLetter(c) || c == '_') {
      int j = skipIdent(i);
      String text = myBuffer.subSequence(i, j).toString();
      // self? is checked before the keyword lookup so that it is not split into self and ?.
      if (text.equals("self") && at(j) == '?') return token(j + 1, RBS_KSELFQ);
      IElementType keyword = KEYWORDS.get(text);
      if (keyword != null) return token(j, keyword);
      if (Character.isUpperCase(c)) return token(j, RBS_TUIDENT);
      // A leading underscore followed by an uppercase letter, as in _Each, marks an interface
      // name.
      if (c == '_' && Character.isUpperCase(next)) return token(j, RBS_TINTERFACEIDENT);
      return token(j, RBS_TLIDENT);
    }
    if (c == '@') {
      boolean cvar = next == '@';
      // @@ means a class variable and @ an instance variable; the prefix is skipped before the
      // name is read.
      int j = skipIdent(i + (cvar ? 2 : 1));
      return token(j, cvar ? RBS_TCVAR : RBS_TIVAR);
    }
    if (c == '$') {
      int j = skipIdent(i + 1);
      // A named global such as $stdout runs to the end of its name. Otherwise $-w takes three
      // characters and $! takes two.
      return token(j > i + 1 ? j : next == '-' ? i + 3 : i + 2, RBS_TGLOBALIDENT);
    }
    if (c == ':') {
      if (next == ':') return token(i + 2, RBS_KCOLON2);
      // A colon right after a word, or after a ? or ! that follows a word, ends a keyword name, so
      // both name: and empty?: give a plain colon.
      if (i > 0 && (isIdentChar(at(i - 1)) || "?!".indexOf(at(i - 1)) >= 0 && i > 1 && isIdentChar(at(i - 2)))) {
        return token(i + 1, RBS_KCOLON);
      }
      int symbolEnd = skipSymbol(i + 1);
      // Otherwise the colon starts a symbol such as :foo when a symbol body follows, and stays a
      // plain colon when none does.
      return symbolEnd > i + 1 ? token(symbolEnd, RBS_TSYMBOL) : token(i + 1, RBS_KCOLON);
    }
    // [] and []= are glued into one operator token, which the parser also reads as an empty tuple.
    if (c == '[' && next == ']') return token(at(i + 2) == '=' ? i + 3 : i + 2, RBS_TOPERATOR);
    return lexPunctuation(i, c, next);
  }

  private @NotNull IElementType lexPunctuation(int i, char c, char next) {
    return switch (c) {
      case '(' -> token(i + 1, RBS_KLPAREN);
      case ')' -> token(i + 1, RBS_KRPAREN);
      case '[' -> token(i + 1, RBS_KLBRACKET);
      case ']' -> token(i + 1, RBS_KRBRACKET);
      case '{' -> token(i + 1, RBS_KLBRACE);
      case '}' -> token(i + 1, RBS_KRBRACE);
      case ',' -> token(i + 1, RBS_KCOMMA);
      case '|' -> token(i + 1, RBS_KBAR);
      case '&' -> token(i + 1, RBS_KAMP);
      case '^' -> token(i + 1, RBS_KHAT);
      case '?' -> token(i + 1, RBS_KQUESTION);
      case '.' -> next == '.' && at(i + 2) == '.' ? token(i + 3, RBS_KDOT3) : token(i + 1, RBS_KDOT);
      case '*' -> next == '*' ? token(i + 2, RBS_KSTAR2) : token(i + 1, RBS_KSTAR);
      case '-' -> next == '>' ? token(i + 2, RBS_KARROW) : token(next == '@' ? i + 2 : i + 1, RBS_TOPERATOR);
      case '+' -> token(next == '@' ? i + 2 : i + 1, RBS_TOPERATOR);
      case '=' -> switch (next) {
        case '>' -> token(i + 2, RBS_KFATARROW);
        case '=' -> token(at(i + 2) == '=' ? i + 3 : i + 2, RBS_TOPERATOR);
        case '~' -> token(i + 2, RBS_TOPERATOR);
        default -> token(i + 1, RBS_KEQ);
      };
      // <=>, <= and << are operators, while a single < is its own token, used for superclasses and
      // bounds.
      case '<' -> next == '=' ? token(at(i + 2) == '>' ? i + 3 : i + 2, RBS_TOPERATOR)
                              : next == '<' ? token(i + 2, RBS_TOPERATOR) : token(i + 1, RBS_KLT);
      case '>' -> token(next == '=' || next == '>' ? i + 2 : i + 1, RBS_TOPERATOR);
      case '!' -> token(next == '=' || next == '~' ? i + 2 : i + 1, RBS_TOPERATOR);
      case '/', '%', '~' -> token(i + 1, RBS_TOPERATOR);
      // Any other character becomes a one-character bad-character token, so lexing always moves
      // forward.
      default -> token(i + 1, TokenType.BAD_CHARACTER);
    };
  }

  private int skipString(int i) {
    char quote = at(i);
    int j = i + 1;
    while (j < myEnd && at(j) != quote) {
      // A backslash skips the next character, so an escaped quote does not end the string. The
      // result is one past the closing quote.
      if (at(j) == '\\') j++;
      j++;
    }
    return j + 1;
  }

  /**
   * @return the end of a symbol literal body starting at {@code i} (after the colon), or {@code i} if there is none
   */
  private int skipSymbol(int i) {
    char c = at(i);
    if (c == '"' || c == '\'') return skipString(i);
    if (Character.isLetter(c) || c == '_' || c == '@' || c == '$') {
      int j = skipIdent(i + (c == '@' && at(i + 1) == '@' ? 2 : c == '@' || c == '$' ? 1 : 0));
      // A trailing ?, ! or = joins the name, except before >, so in :foo=> the => stays a fat
      // arrow.
      return "?!=".indexOf(at(j)) >= 0 && at(j + 1) != '>' ? j + 1 : j;
    }
    int j = i;
    while ("+-*/%<=>!~^&|[]".indexOf(at(j)) >= 0) j++;
    return j;
  }
}
