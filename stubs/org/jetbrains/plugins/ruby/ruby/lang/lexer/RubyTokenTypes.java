// Stand-in for the Ruby plugin's RubyTokenTypes: only what this plugin calls, plus the tokens of the stand-in's Ruby lexer.
package org.jetbrains.plugins.ruby.ruby.lang.lexer;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

public final class RubyTokenTypes {
  private static final Map<String, IElementType> KEYWORDS = new HashMap<>();

  public static final IElementType tIDENTIFIER = token("identifier");
  /** An identifier ending with {@code ?} or {@code !}. */
  public static final IElementType tFID = token("fid");
  public static final IElementType tCONSTANT = token("constant");
  public static final IElementType tIVAR = token("instance variable");
  public static final IElementType tCVAR = token("class variable");
  public static final IElementType tGVAR = token("global variable");
  /** {@code name:} in a hash, an argument list or a keyword parameter. */
  public static final IElementType tLABEL = token("label");
  public static final IElementType tINTEGER = token("integer");
  public static final IElementType tFLOAT = token("float");
  public static final IElementType tSTRING = token("string");
  /** A double-quoted (or %Q, backtick) string; may hold #{} substitutions. */
  public static final IElementType tDSTRING = token("dstring");
  public static final IElementType tSYMBOL = token("symbol");
  public static final IElementType tREGEXP = token("regexp");
  public static final IElementType tWORDS = token("words");
  public static final IElementType tLPAREN = token("(");
  public static final IElementType tRPAREN = token(")");
  public static final IElementType tLBRACK = token("[");
  public static final IElementType tRBRACK = token("]");
  public static final IElementType tLBRACE = token("{");
  public static final IElementType tRBRACE = token("}");
  public static final IElementType tCOMMA = token(",");
  public static final IElementType tDOT = token(".");
  public static final IElementType tAMP_DOT = token("&.");
  public static final IElementType tCOLON2 = token("::");
  public static final IElementType tCOLON = token(":");
  public static final IElementType tSEMICOLON = token(";");
  public static final IElementType tASSGN = token("=");
  public static final IElementType tOP_ASGN = token("op-assign");
  public static final IElementType tASSOC = token("=>");
  public static final IElementType tARROW = token("->");
  public static final IElementType tPIPE = token("|");
  public static final IElementType tAMPER = token("&");
  public static final IElementType tSTAR = token("*");
  public static final IElementType tDSTAR = token("**");
  public static final IElementType tQUESTION = token("?");
  public static final IElementType tDOT2 = token("..");
  public static final IElementType tLT = token("<");
  public static final IElementType tLSHFT = token("<<");
  public static final IElementType tMINUS = token("-");
  public static final IElementType tNOT = token("!");
  /** Any other operator ({@code + == && <=> ...}). */
  public static final IElementType tOPERATOR = token("operator");
  public static final IElementType tCOMMENT = token("comment");
  /** Whitespace holding a line break (it ends a statement). */
  public static final IElementType tEOL = token("end of line");
  public static final IElementType tBAD_CHARACTER = TokenType.BAD_CHARACTER;

  public static final IElementType kALIAS = keyword("alias");
  public static final IElementType kAND = keyword("and");
  public static final IElementType kBEGIN = keyword("begin");
  public static final IElementType kBREAK = keyword("break");
  public static final IElementType kCASE = keyword("case");
  public static final IElementType kCLASS = keyword("class");
  public static final IElementType kDEF = keyword("def");
  public static final IElementType kDEFINED = keyword("defined?");
  public static final IElementType kDO = keyword("do");
  public static final IElementType kELSE = keyword("else");
  public static final IElementType kELSIF = keyword("elsif");
  public static final IElementType kEND = keyword("end");
  public static final IElementType kENSURE = keyword("ensure");
  public static final IElementType kFALSE = keyword("false");
  public static final IElementType kFOR = keyword("for");
  public static final IElementType kIF = keyword("if");
  public static final IElementType kIN = keyword("in");
  public static final IElementType kMODULE = keyword("module");
  public static final IElementType kNEXT = keyword("next");
  public static final IElementType kNIL = keyword("nil");
  public static final IElementType kNOT = keyword("not");
  public static final IElementType kOR = keyword("or");
  public static final IElementType kREDO = keyword("redo");
  public static final IElementType kRESCUE = keyword("rescue");
  public static final IElementType kRETRY = keyword("retry");
  public static final IElementType kRETURN = keyword("return");
  public static final IElementType kSELF = keyword("self");
  public static final IElementType kSUPER = keyword("super");
  public static final IElementType kTHEN = keyword("then");
  public static final IElementType kTRUE = keyword("true");
  public static final IElementType kUNDEF = keyword("undef");
  public static final IElementType kUNLESS = keyword("unless");
  public static final IElementType kUNTIL = keyword("until");
  public static final IElementType kWHEN = keyword("when");
  public static final IElementType kWHILE = keyword("while");
  public static final IElementType kYIELD = keyword("yield");
  public static final IElementType k__FILE__ = keyword("__FILE__");
  public static final IElementType k__LINE__ = keyword("__LINE__");

  public static final TokenSet WHITESPACES = TokenSet.create(TokenType.WHITE_SPACE, tEOL);
  public static final TokenSet COMMENTS = TokenSet.create(tCOMMENT);
  public static final TokenSet STRINGS = TokenSet.create(tSTRING, tDSTRING);
  public static final TokenSet KEYWORDS_SET = TokenSet.create(KEYWORDS.values().toArray(IElementType[]::new));
  public static final TokenSet PSEUDO_CONSTANTS = TokenSet.create(kSELF, kNIL, kTRUE, kFALSE, k__FILE__, k__LINE__);

  private RubyTokenTypes() {
  }

  private static @NotNull IElementType token(@NotNull String name) {
    return new IElementType(name, RubyLanguage.INSTANCE);
  }

  private static @NotNull IElementType keyword(@NotNull String text) {
    IElementType type = token(text);
    KEYWORDS.put(text, type);
    return type;
  }

  public static @Nullable IElementType keyword(@NotNull CharSequence text) {
    return KEYWORDS.get(text.toString());
  }
}
