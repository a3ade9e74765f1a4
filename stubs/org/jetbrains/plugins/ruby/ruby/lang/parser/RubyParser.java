// Stand-in helper (not in the Ruby plugin's API): the stand-in's small Ruby parser (a subset of Ruby).
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesBinders;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.*;
import static org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes.*;

/**
 * Recursive descent over the tokens; statements end at line breaks ({@code lineBreaks}: end-of-line whitespace, and in
 * ERB the template delimiters) and at {@code ;}. What it does not know it marks as an error and skips.
 */
public final class RubyParser implements PsiParser {
  private static final TokenSet BODY_SEPARATORS = TokenSet.create(kRESCUE, kELSE, kENSURE, kELSIF, kWHEN, kIN);
  private static final TokenSet BODY_STOPS = TokenSet.orSet(BODY_SEPARATORS, TokenSet.create(kEND));
  private static final TokenSet MODIFIERS = TokenSet.create(kIF, kUNLESS, kWHILE, kUNTIL, kRESCUE);
  private static final TokenSet NAMES = TokenSet.orSet(TokenSet.create(tIDENTIFIER, tFID, tCONSTANT), KEYWORDS_SET);
  private static final TokenSet LITERALS = TokenSet.create(tINTEGER, tFLOAT, tSTRING, tDSTRING, tSYMBOL, tREGEXP, tWORDS);
  private static final TokenSet ARGUMENT_STARTS = TokenSet.orSet(LITERALS, PSEUDO_CONSTANTS, TokenSet.create(
    tIDENTIFIER, tFID, tCONSTANT, tIVAR, tCVAR, tGVAR, tLABEL, tCOLON2, tARROW, tNOT, kDEFINED, kNOT, kDEF));
  private static final Map<String, Integer> BINARY_LEVELS = Map.ofEntries(
    Map.entry("||", 0), Map.entry("&&", 1),
    Map.entry("<=>", 2), Map.entry("==", 2), Map.entry("===", 2), Map.entry("!=", 2), Map.entry("=~", 2), Map.entry("!~", 2),
    Map.entry("<", 3), Map.entry("<=", 3), Map.entry(">", 3), Map.entry(">=", 3),
    Map.entry("|", 4), Map.entry("^", 4), Map.entry("&", 5), Map.entry("<<", 6), Map.entry(">>", 6),
    Map.entry("+", 7), Map.entry("-", 7), Map.entry("*", 8), Map.entry("/", 8), Map.entry("%", 8), Map.entry("**", 9));

  private final TokenSet mySkipped;
  private final TokenSet myLineBreaks;

  /** @param skipped the whitespace and comment tokens; @param lineBreaks those of them that end a statement */
  public RubyParser(@NotNull TokenSet skipped, @NotNull TokenSet lineBreaks) {
    mySkipped = skipped;
    myLineBreaks = lineBreaks;
  }

  @Override
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    PsiBuilder.Marker file = builder.mark();
    new Parsing(builder).fileBody();
    file.done(root);
    return builder.getTreeBuilt();
  }

  private final class Parsing {
    private final PsiBuilder b;
    private int myNoDo;
    private int myNoPipe;

    private Parsing(@NotNull PsiBuilder builder) {
      b = builder;
    }

    // ---- token helpers

    private boolean at(@NotNull IElementType type) {
      return b.getTokenType() == type;
    }

    private boolean atAny(@NotNull TokenSet types) {
      return types.contains(b.getTokenType());
    }

    private boolean atText(@NotNull String text) {
      return text.equals(b.getTokenText());
    }

    private boolean consume(@NotNull IElementType type) {
      if (!at(type)) return false;
      b.advanceLexer();
      return true;
    }

    private void expect(@NotNull IElementType type, @NotNull String what) {
      if (!consume(type)) b.error(what + " expected");
    }

    private boolean newlineBefore() {
      for (int i = -1; ; i--) {
        IElementType t = b.rawLookup(i);
        if (t == null || myLineBreaks.contains(t)) return true;
        if (!mySkipped.contains(t)) return false;
      }
    }

    private boolean spaceBefore() {
      IElementType t = b.rawLookup(-1);
      return t == null || mySkipped.contains(t);
    }

    private boolean spaceAfter() {
      IElementType t = b.rawLookup(1);
      return t == null || mySkipped.contains(t);
    }

    private boolean statementEnd() {
      return b.eof() || newlineBefore() || at(tSEMICOLON);
    }

    private void leaf(@NotNull IElementType nodeType) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      m.done(nodeType);
    }

    // ---- statements

    void fileBody() {
      PsiBuilder.Marker m = b.mark();
      while (!b.eof()) {
        statementList(TokenSet.EMPTY);
        if (!b.eof()) {
          b.error("unexpected " + b.getTokenText());
          b.advanceLexer();
        }
      }
      m.done(COMPOUND_STATEMENT);
    }

    private void statements(@NotNull TokenSet stops) {
      PsiBuilder.Marker m = b.mark();
      statementList(stops);
      m.done(COMPOUND_STATEMENT);
    }

    private void statementList(@NotNull TokenSet stops) {
      while (!b.eof()) {
        if (consume(tSEMICOLON)) continue;
        if (atAny(stops) || at(kEND) || at(tRBRACE) || at(tRPAREN) || at(tRBRACK)) break;
        int before = b.getCurrentOffset();
        statement();
        if (b.getCurrentOffset() == before) {
          b.error("statement expected");
          b.advanceLexer();
        }
        else if (!b.eof() && !statementEnd() && !atAny(stops) && !at(kEND) && !at(tRBRACE) && !at(tRPAREN)) {
          PsiBuilder.Marker error = b.mark();
          while (!b.eof() && !newlineBefore()) b.advanceLexer();
          error.error("end of statement expected");
        }
      }
    }

    private void statement() {
      PsiBuilder.Marker m = b.mark();
      IElementType type = expressionStatement();
      if (at(tCOMMA) && type != null && ASSIGNABLE.contains(type)) {
        while (consume(tCOMMA)) ternary();
        if (consume(tASSGN)) argumentList(false);
        m.done(MULTIPLE_ASSIGNMENT);
        m = m.precede();
      }
      while (atAny(MODIFIERS) && !newlineBefore()) {
        b.advanceLexer();
        expressionStatement();
        m.done(CONTROL);
        m = m.precede();
      }
      m.drop();
    }

    private @Nullable IElementType expressionStatement() {
      PsiBuilder.Marker m = b.mark();
      IElementType type = notExpression();
      while ((at(kAND) || at(kOR)) && !newlineBefore()) {
        b.advanceLexer();
        notExpression();
        m.done(BINARY);
        m = m.precede();
        type = BINARY;
      }
      m.drop();
      return type;
    }

    private @Nullable IElementType notExpression() {
      if (!at(kNOT)) return expression();
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      notExpression();
      m.done(UNARY);
      return UNARY;
    }

    // ---- expressions

    private @Nullable IElementType expression() {
      PsiBuilder.Marker m = b.mark();
      IElementType type = ternary();
      if ((at(tASSGN) || at(tOP_ASGN)) && type != null && ASSIGNABLE.contains(type)) {
        b.advanceLexer();
        expression();
        if (at(kRESCUE) && !newlineBefore()) {
          b.advanceLexer();
          expression();
        }
        m.done(ASSIGNMENT);
        return ASSIGNMENT;
      }
      m.drop();
      return type;
    }

    private @Nullable IElementType ternary() {
      PsiBuilder.Marker m = b.mark();
      IElementType type = range();
      if (at(tQUESTION) && !newlineBefore()) {
        b.advanceLexer();
        ternary();
        expect(tCOLON, "':'");
        ternary();
        m.done(TERNARY);
        return TERNARY;
      }
      m.drop();
      return type;
    }

    private @Nullable IElementType range() {
      PsiBuilder.Marker m = b.mark();
      IElementType type = binary(0);
      if (at(tDOT2) && !newlineBefore()) {
        b.advanceLexer();
        if (!statementEnd() && !at(tRPAREN) && !at(tRBRACK)) binary(0);
        m.done(BINARY);
        return BINARY;
      }
      m.drop();
      return type;
    }

    private int binaryLevel() {
      if (newlineBefore()) return -1;
      IElementType t = b.getTokenType();
      if (t == tPIPE && myNoPipe > 0) return -1;
      if (t != tOPERATOR && t != tLT && t != tLSHFT && t != tMINUS && t != tSTAR && t != tDSTAR && t != tPIPE && t != tAMPER) {
        return -1;
      }
      Integer level = BINARY_LEVELS.get(b.getTokenText());
      return level == null ? -1 : level;
    }

    private @Nullable IElementType binary(int level) {
      // Unary operators bind tighter than every binary level here, so -a ** b parses as (-a) ** b,
      // whereas Ruby groups it as -(a ** b).
      if (level > 9) return unary();
      PsiBuilder.Marker m = b.mark();
      IElementType type = binary(level + 1);
      // Each level folds its operators from left to right, ** (level 9) included, so a ** b ** c
      // becomes (a ** b) ** c, whereas Ruby groups ** from the right as a ** (b ** c).
      while (binaryLevel() == level) {
        b.advanceLexer();
        binary(level + 1);
        m.done(BINARY);
        m = m.precede();
        type = BINARY;
      }
      m.drop();
      return type;
    }

    private @Nullable IElementType unary() {
      if (at(tNOT) || at(tMINUS) || atText("~") || atText("+") || at(kDEFINED) || at(tDOT2) || at(kNOT)) {
        PsiBuilder.Marker m = b.mark();
        b.advanceLexer();
        unary();
        m.done(UNARY);
        return UNARY;
      }
      return postfix();
    }

    private @Nullable IElementType postfix() {
      PsiBuilder.Marker m = b.mark();
      IElementType type = primary();
      while (true) {
        if (at(tDOT) || at(tAMP_DOT)) {
          b.advanceLexer();
          if (atAny(NAMES) || at(tOPERATOR) || at(tMINUS) || at(tLT) || at(tSTAR)) b.advanceLexer();
          else if (!at(tLPAREN)) b.error("method name expected");
          callArguments();
          type = CALL;
        }
        else if (at(tCOLON2) && !spaceBefore()) {
          b.advanceLexer();
          if (at(tCONSTANT) && !(b.lookAhead(1) == tLPAREN)) {
            leaf(CONSTANT);
            type = COLON_REFERENCE;
          }
          else {
            if (atAny(NAMES)) b.advanceLexer();
            else b.error("name expected");
            callArguments();
            type = CALL;
          }
        }
        else if (at(tLBRACK) && !spaceBefore() && type != null) {
          b.advanceLexer();
          int noDo = myNoDo;
          myNoDo = 0;
          argumentList(true);
          myNoDo = noDo;
          expect(tRBRACK, "']'");
          type = CALL;
        }
        else if (type == CALL && !newlineBefore() && (at(tLBRACE) || (at(kDO) && myNoDo == 0))) {
          codeBlock();
          type = BLOCK_CALL;
        }
        else {
          break;
        }
        m.done(type);
        m = m.precede();
      }
      m.drop();
      return type;
    }

    /** Arguments of a call whose name was just consumed: parenthesized, a command's bare arguments, or none. */
    private void callArguments() {
      if (at(tLPAREN) && !spaceBefore()) {
        b.advanceLexer();
        int noDo = myNoDo;
        myNoDo = 0;
        if (at(tRPAREN)) b.mark().done(EMPTY_LIST_OF_EXPRESSIONS);
        else argumentList(true);
        myNoDo = noDo;
        expect(tRPAREN, "')'");
      }
      else if (canStartCommandArgument()) {
        myNoDo++;
        argumentList(false);
        myNoDo--;
      }
      else {
        PsiBuilder.Marker empty = b.mark();
        empty.done(EMPTY_LIST_OF_EXPRESSIONS);
        empty.setCustomEdgeTokenBinders(WhitespacesBinders.GREEDY_LEFT_BINDER, null);
      }
    }

    private boolean canStartCommandArgument() {
      if (statementEnd() || !spaceBefore()) return false;
      IElementType t = b.getTokenType();
      if (ARGUMENT_STARTS.contains(t) || t == tLBRACK || t == tLPAREN) return true;
      if (t == tSTAR || t == tDSTAR || t == tAMPER || t == tMINUS || t == tLSHFT) return !spaceAfter();
      return t == kSUPER || t == kYIELD || t == kSELF;
    }

    /** Comma-separated arguments (assocs, splats, block arguments included); {@code inBrackets}: newlines do not end it. */
    private void argumentList(boolean inBrackets) {
      PsiBuilder.Marker m = b.mark();
      do {
        if (inBrackets && (at(tRPAREN) || at(tRBRACK))) break;
        argument();
      }
      while (consume(tCOMMA));
      m.done(LIST_OF_EXPRESSIONS);
    }

    private void argument() {
      PsiBuilder.Marker m = b.mark();
      if (at(tSTAR) || at(tDSTAR) || at(tAMPER)) {
        IElementType kind = at(tSTAR) ? SPLAT : at(tDSTAR) ? DOUBLE_SPLAT : ARGUMENT_TO_BLOCK;
        b.advanceLexer();
        if (!at(tCOMMA) && !at(tRPAREN) && !statementEnd()) ternary();
        m.done(kind);
      }
      else if (at(tDOT2) && atText("...")) {
        b.advanceLexer();
        m.done(FORWARDING);
      }
      else if (at(tLABEL)) {
        leaf(ASSOC_KEY);
        if (!at(tCOMMA) && !at(tRPAREN) && !at(tRBRACE) && !statementEnd()) expression();
        m.done(ASSOC);
      }
      else if ((at(tSTRING) || at(tDSTRING)) && b.lookAhead(1) == tCOLON && b.rawLookup(1) == tCOLON) {
        PsiBuilder.Marker key = b.mark();
        leaf(at(tSTRING) ? STRING : DSTRING);
        b.advanceLexer();
        key.done(ASSOC_KEY);
        expression();
        m.done(ASSOC);
      }
      else {
        expression();
        if (consume(tASSOC)) {
          expression();
          m.done(ASSOC);
        }
        else {
          m.drop();
        }
      }
    }

    private @Nullable IElementType primary() {
      IElementType t = b.getTokenType();
      if (t == null) {
        b.error("expression expected");
        return null;
      }
      if (t == tINTEGER || t == tFLOAT) return leafNode(NUMBER);
      if (t == tSTRING) return leafNode(STRING);
      if (t == tDSTRING) return leafNode(DSTRING);
      if (t == tSYMBOL) return leafNode(SYMBOL);
      if (t == tREGEXP) return leafNode(REGEXP);
      if (t == tWORDS) return leafNode(WORDS);
      if (t == tIVAR) return leafNode(INSTANCE_VARIABLE);
      if (t == tCVAR) return leafNode(CLASS_VARIABLE);
      if (t == tGVAR) return leafNode(GLOBAL_VARIABLE);
      if (PSEUDO_CONSTANTS.contains(t)) return leafNode(PSEUDO_CONSTANT);
      if (t == tIDENTIFIER || t == tFID || (t == tCONSTANT && b.lookAhead(1) == tLPAREN && b.rawLookup(1) == tLPAREN)) {
        return identifierOrCall();
      }
      if (t == tCONSTANT) return leafNode(CONSTANT);
      if (t == tCOLON2) {
        PsiBuilder.Marker m = b.mark();
        b.advanceLexer();
        if (at(tCONSTANT)) leaf(CONSTANT);
        else b.error("constant expected");
        m.done(COLON_REFERENCE);
        return COLON_REFERENCE;
      }
      if (t == tLPAREN) return bracketed(tRPAREN, PARENTHESIZED);
      if (t == tLBRACK) return bracketed(tRBRACK, ARRAY);
      if (t == tLBRACE) return hash();
      if (t == tARROW) return lambda();
      if (t == kDEF) return method();
      if (t == kCLASS) return classOrObjectClass();
      if (t == kMODULE) return module();
      if (t == kIF || t == kUNLESS || t == kWHILE || t == kUNTIL || t == kCASE || t == kFOR || t == kBEGIN) return control();
      if (t == kYIELD || t == kSUPER) {
        PsiBuilder.Marker m = b.mark();
        b.advanceLexer();
        callArguments();
        m.done(t == kYIELD ? YIELD : CALL);
        return t == kYIELD ? YIELD : CALL;
      }
      if (t == kRETURN || t == kBREAK || t == kNEXT || t == kREDO || t == kRETRY) {
        PsiBuilder.Marker m = b.mark();
        b.advanceLexer();
        if (!statementEnd() && !atAny(MODIFIERS) && !at(kEND) && !at(tRBRACE)) argumentList(false);
        m.done(JUMP);
        return JUMP;
      }
      if (t == kALIAS || t == kUNDEF) {
        PsiBuilder.Marker m = b.mark();
        b.advanceLexer();
        methodNameReference();
        if (t == kALIAS) methodNameReference();
        else while (consume(tCOMMA)) methodNameReference();
        m.done(t == kALIAS ? ALIAS : UNDEF);
        return t == kALIAS ? ALIAS : UNDEF;
      }
      if (t == tSTAR || t == tDSTAR) {
        PsiBuilder.Marker m = b.mark();
        b.advanceLexer();
        if (!at(tCOMMA) && !at(tASSGN)) postfix();
        m.done(SPLAT);
        return SPLAT;
      }
      b.error("expression expected");
      return null;
    }

    private @NotNull IElementType leafNode(@NotNull IElementType type) {
      leaf(type);
      return type;
    }

    private @NotNull IElementType identifierOrCall() {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      if ((at(tLPAREN) && !spaceBefore()) || canStartCommandArgument() ||
          (!newlineBefore() && (at(tLBRACE) || (at(kDO) && myNoDo == 0)))) {
        callArguments();
        m.done(CALL);
        return CALL;
      }
      m.done(IDENTIFIER);
      return IDENTIFIER;
    }

    private void methodNameReference() {
      if (at(tSYMBOL)) leaf(SYMBOL);
      else if (at(tGVAR)) leaf(GLOBAL_VARIABLE);
      else if (!statementEnd()) {
        PsiBuilder.Marker m = b.mark();
        b.advanceLexer();
        m.done(FNAME);
      }
      else b.error("name expected");
    }

    private @NotNull IElementType bracketed(@NotNull IElementType close, @NotNull IElementType type) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      int noDo = myNoDo;
      myNoDo = 0;
      if (type == PARENTHESIZED) statements(TokenSet.EMPTY);
      else if (!at(close)) argumentList(true);
      myNoDo = noDo;
      expect(close, "'" + (close == tRPAREN ? ")" : "]") + "'");
      m.done(type);
      return type;
    }

    private @NotNull IElementType hash() {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      int noDo = myNoDo;
      myNoDo = 0;
      while (!b.eof() && !at(tRBRACE)) {
        argument();
        if (!consume(tCOMMA)) break;
      }
      myNoDo = noDo;
      expect(tRBRACE, "'}'");
      m.done(ASSOC_LIST);
      return ASSOC_LIST;
    }

    private @NotNull IElementType lambda() {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      if (at(tLPAREN)) {
        b.advanceLexer();
        parameters(FUNCTION_ARGUMENT_LIST, tRPAREN);
        expect(tRPAREN, "')'");
      }
      else if (at(tIDENTIFIER) || at(tSTAR) || at(tAMPER)) {
        parameters(ARGUMENT_LIST, tLBRACE);
      }
      if (at(tLBRACE) || at(kDO)) codeBlock();
      else b.error("block expected");
      m.done(LAMBDA);
      return LAMBDA;
    }

    private void codeBlock() {
      PsiBuilder.Marker m = b.mark();
      boolean brace = at(tLBRACE);
      b.advanceLexer();
      int noDo = myNoDo;
      myNoDo = 0;
      if (at(tPIPE)) {
        b.advanceLexer();
        myNoPipe++;
        parameters(BLOCK_ARGUMENTS, tPIPE);
        myNoPipe--;
        expect(tPIPE, "'|'");
      }
      else if (atText("||")) {
        PsiBuilder.Marker params = b.mark();
        b.advanceLexer();
        params.done(BLOCK_ARGUMENTS);
      }
      if (brace) {
        statements(TokenSet.EMPTY);
        expect(tRBRACE, "'}'");
      }
      else {
        body();
      }
      myNoDo = noDo;
      m.done(CODE_BLOCK);
    }

    /** Statements up to {@code end}, with {@code rescue}/{@code else}/{@code ensure}/{@code elsif}/{@code when} sections. */
    private void body() {
      if (!at(kWHEN) && !at(kIN)) statements(BODY_STOPS);
      while (atAny(BODY_SEPARATORS)) {
        IElementType separator = b.getTokenType();
        b.advanceLexer();
        if (separator != kELSE && separator != kENSURE && !statementEnd() && !at(kTHEN)) {
          myNoDo++;
          do {
            expression();
            if (consume(tASSOC)) expression();
          }
          while (consume(tCOMMA));
          myNoDo--;
        }
        consume(kTHEN);
        statements(BODY_STOPS);
      }
      expect(kEND, "'end'");
    }

    private @NotNull IElementType control() {
      PsiBuilder.Marker m = b.mark();
      IElementType t = b.getTokenType();
      b.advanceLexer();
      if (t == kFOR) {
        do {
          leaf(IDENTIFIER);
        }
        while (consume(tCOMMA));
        expect(kIN, "'in'");
      }
      if (t != kBEGIN && !(t == kCASE && statementEnd())) {
        myNoDo++;
        expressionStatement();
        myNoDo--;
      }
      consume(kTHEN);
      consume(kDO);
      body();
      m.done(CONTROL);
      return CONTROL;
    }

    private @NotNull IElementType classOrObjectClass() {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      if (consume(tLSHFT)) {
        expression();
        body();
        m.done(OBJECT_CLASS);
        return OBJECT_CLASS;
      }
      containerName();
      if (consume(tLT)) expression();
      body();
      m.done(CLASS);
      return CLASS;
    }

    private @NotNull IElementType module() {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      containerName();
      body();
      m.done(MODULE);
      return MODULE;
    }

    private void containerName() {
      PsiBuilder.Marker name = b.mark();
      PsiBuilder.Marker path = b.mark();
      if (consume(tCOLON2)) {
        if (at(tCONSTANT)) leaf(CONSTANT);
        path.done(COLON_REFERENCE);
        path = path.precede();
      }
      else if (at(tCONSTANT)) {
        leaf(CONSTANT);
      }
      else {
        b.error("class name expected");
      }
      while (at(tCOLON2)) {
        b.advanceLexer();
        if (at(tCONSTANT)) leaf(CONSTANT);
        else b.error("constant expected");
        path.done(COLON_REFERENCE);
        path = path.precede();
      }
      path.drop();
      name.done(CLASS_NAME);
    }

    private @NotNull IElementType method() {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      boolean singleton = false;
      if ((at(kSELF) || at(tIDENTIFIER) || at(tCONSTANT)) && b.lookAhead(1) == tDOT) {
        PsiBuilder.Marker object = b.mark();
        leaf(at(kSELF) ? PSEUDO_CONSTANT : at(tCONSTANT) ? CONSTANT : IDENTIFIER);
        object.done(CLASS_OBJECT);
        b.advanceLexer();
        singleton = true;
      }
      PsiBuilder.Marker name = b.mark();
      if (at(tLBRACK)) {
        b.advanceLexer();
        expect(tRBRACK, "']'");
        if (at(tASSGN) && !spaceBefore()) b.advanceLexer();
      }
      else if (!statementEnd()) {
        b.advanceLexer();
        if (at(tASSGN) && !spaceBefore() && (b.lookAhead(1) == tLPAREN || b.lookAhead(1) == tIDENTIFIER)) b.advanceLexer();
      }
      else {
        b.error("method name expected");
      }
      name.done(METHOD_NAME);
      if (at(tLPAREN)) {
        b.advanceLexer();
        parameters(FUNCTION_ARGUMENT_LIST, tRPAREN);
        expect(tRPAREN, "')'");
      }
      else if (!statementEnd() && !at(tASSGN)) {
        parameters(ARGUMENT_LIST, null);
      }
      if (consume(tASSGN)) {
        PsiBuilder.Marker bodyMarker = b.mark();
        statement();
        bodyMarker.done(COMPOUND_STATEMENT);
      }
      else {
        body();
      }
      m.done(singleton ? SINGLETON_METHOD : METHOD);
      return singleton ? SINGLETON_METHOD : METHOD;
    }

    /** Parameters up to {@code close} (not consumed), or to the end of the line when {@code close} is null. */
    private void parameters(@NotNull IElementType listType, @Nullable IElementType close) {
      PsiBuilder.Marker list = b.mark();
      while (!b.eof() && !(close != null ? at(close) : statementEnd())) {
        parameter(close);
        if (consume(tSEMICOLON) && close == tPIPE) {
          while (!b.eof() && !at(tPIPE)) b.advanceLexer();
        }
        else if (!consume(tCOMMA)) break;
      }
      list.done(listType);
    }

    private void parameter(@Nullable IElementType close) {
      PsiBuilder.Marker m = b.mark();
      if (at(tSTAR) || at(tDSTAR) || at(tAMPER)) {
        b.advanceLexer();
        if (at(tIDENTIFIER)) leaf(IDENTIFIER);
        else consume(kNIL);
      }
      else if (at(tDOT2)) {
        b.advanceLexer();
      }
      else if (at(tLABEL)) {
        b.advanceLexer();
        if (!at(tCOMMA) && !(close != null && at(close)) && !statementEnd()) ternary();
      }
      else if (at(tIDENTIFIER)) {
        leaf(IDENTIFIER);
        if (consume(tASSGN)) ternary();
      }
      else if (at(tLPAREN)) {
        b.advanceLexer();
        parameters(ARGUMENT_LIST, tRPAREN);
        expect(tRPAREN, "')'");
      }
      else {
        b.advanceLexer();
        m.error("parameter expected");
        return;
      }
      m.done(ARGUMENT);
    }
  }
}
