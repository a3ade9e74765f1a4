// Stand-in helper (not in the JavaScript plugin's API): a small, tolerant JavaScript parser (imports, classes with fields and
// methods, functions, calls, references, literals, arrays, objects); what it does not know it skips.
package com.intellij.lang.javascript;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.Set;

import static com.intellij.lang.javascript.JSElementTypes.*;
import static com.intellij.lang.javascript.JSLexer.IDENTIFIER;
import static com.intellij.lang.javascript.JSLexer.PUNCTUATION;

public final class JSParser implements PsiParser {
  private static final Set<String> PREFIXES = Set.of("new", "await", "typeof", "void", "delete", "yield", "const", "let", "var",
    "return", "throw", "async", "!", "-", "+", "~", "...", "++", "--");
  /**
   * These keywords are only stepped over: their conditions and bodies come out as loose
   * expressions and blocks. The JavaScript plugin's parser builds statement nodes for if, for,
   * try, switch and the rest.
   */
  private static final Set<String> SKIPPED = Set.of("if", "else", "for", "while", "do", "try", "catch", "finally", "switch", "case",
    "default", "break", "continue", "debugger", "with");
  private static final Set<String> NOT_BINARY = Set.of(",", ";", ")", "]", "}", "{", "(", "[", ".", "?.", ":", "=>");
  private static final Set<String> MODIFIERS = Set.of("static", "async", "get", "set");
  private static final Set<String> LITERAL_NAMES = Set.of("true", "false", "null", "undefined");

  @Override
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    PsiBuilder.Marker file = builder.mark();
    Parsing p = new Parsing(builder);
    while (!builder.eof()) p.statement();
    file.done(root);
    return builder.getTreeBuilt();
  }

  private record Parsing(PsiBuilder b) {
    private boolean at(String text) {
      return text.equals(b.getTokenText()) && (b.getTokenType() == PUNCTUATION || b.getTokenType() == IDENTIFIER);
    }

    private boolean next(String text) {
      return b.lookAhead(1) != null && b.lookAhead(1) != JSLexer.STRING && text.equals(nextText());
    }

    private String nextText() {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      String text = b.getTokenText();
      m.rollbackTo();
      return text;
    }

    private void expect(String text) {
      if (at(text)) b.advanceLexer();
      else b.error("'" + text + "' expected");
    }

    void statement() {
      int start = b.getCurrentOffset();
      String text = b.getTokenText();
      if (at("import") && !next("(") && !next(".")) {
        PsiBuilder.Marker m = b.mark();
        while (!b.eof() && b.getTokenType() != JSLexer.STRING && !at(";")) b.advanceLexer();
        if (!b.eof() && !at(";")) b.advanceLexer();
        m.done(IMPORT);
      }
      else if (at("export")) {
        b.advanceLexer();
        if (at("default")) b.advanceLexer();
      }
      else if (at("{")) block();
      else if (at(";") || b.getTokenType() == IDENTIFIER && SKIPPED.contains(text)) b.advanceLexer();
      else expression();
      if (b.getCurrentOffset() == start && !b.eof()) {
        b.error("Unexpected " + b.getTokenText());
        b.advanceLexer();
      }
    }

    void block() {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      while (!b.eof() && !at("}")) statement();
      expect("}");
      m.done(BLOCK);
    }

    /** Parses an expression; false when none starts here. */
    boolean expression() {
      while (b.getTokenType() != null && PREFIXES.contains(b.getTokenText()) && b.getTokenType() != JSLexer.STRING) b.advanceLexer();
      return primary();
    }

    private boolean primary() {
      PsiBuilder.Marker m = b.mark();
      IElementType type = b.getTokenType();
      String text = b.getTokenText();
      if (type == JSLexer.STRING || type == JSLexer.LITERAL || type == IDENTIFIER && LITERAL_NAMES.contains(text)) {
        b.advanceLexer();
        m.done(LITERAL);
      }
      else if (at("class")) classBody(m);
      else if (at("function")) {
        b.advanceLexer();
        if (at("*")) b.advanceLexer();
        if (b.getTokenType() == IDENTIFIER) b.advanceLexer();
        functionRest(m);
      }
      else if (type == IDENTIFIER) {
        b.advanceLexer();
        m.done(REFERENCE);
      }
      else if (at("(")) {
        list(")");
        m.done(EXPRESSION);
      }
      else if (at("[")) {
        list("]");
        m.done(ARRAY);
      }
      else if (at("{")) {
        b.advanceLexer();
        while (!b.eof() && !at("}")) {
          int offset = b.getCurrentOffset();
          property();
          if (at(",")) b.advanceLexer();
          else if (b.getCurrentOffset() == offset) break;
        }
        expect("}");
        m.done(OBJECT);
      }
      else {
        m.drop();
        return false;
      }
      m = m.precede();
      while (true) {
        if (at(".") || at("?.")) {
          b.advanceLexer();
          if (at("#")) b.advanceLexer();
          if (b.getTokenType() == IDENTIFIER) b.advanceLexer();
          m.done(REFERENCE);
        }
        else if (at("(")) {
          PsiBuilder.Marker arguments = b.mark();
          list(")");
          arguments.done(ARGUMENTS);
          m.done(CALL);
        }
        else if (at("[")) {
          list("]");
          m.done(EXPRESSION);
        }
        else if (at("=>")) {
          b.advanceLexer();
          if (at("{")) block();
          else expression();
          m.done(FUNCTION);
        }
        else if (at("?")) {
          b.advanceLexer();
          expression();
          expect(":");
          expression();
          m.done(EXPRESSION);
        }
        else if (b.getTokenType() == PUNCTUATION && !NOT_BINARY.contains(b.getTokenText()) ||
                 at("instanceof") || at("in") || at("of")) {
          b.advanceLexer();
          expression();
          m.done(EXPRESSION);
        }
        else if (b.getTokenType() == JSLexer.LITERAL && b.getTokenText().startsWith("`")) {
          b.advanceLexer();
          m.done(EXPRESSION);
        }
        else break;
        m = m.precede();
      }
      m.drop();
      return true;
    }

    /** {@code (a, b)} or {@code [a, b]}: expressions separated by commas. */
    private void list(String close) {
      b.advanceLexer();
      while (!b.eof() && !at(close)) {
        if (!at(",") && !expression()) break;
        if (at(",")) b.advanceLexer();
      }
      expect(close);
    }

    private void property() {
      PsiBuilder.Marker m = b.mark();
      if (at("...")) {
        b.advanceLexer();
        expression();
        m.done(PROPERTY);
        return;
      }
      while (b.getTokenType() == IDENTIFIER && MODIFIERS.contains(b.getTokenText()) && !next(":") && !next("(") && !next(",")
             && !next("}")) {
        b.advanceLexer();
      }
      if (at("[")) list("]");
      else if (b.getTokenType() == IDENTIFIER || b.getTokenType() == JSLexer.STRING || b.getTokenType() == JSLexer.LITERAL) b.advanceLexer();
      else {
        m.drop();
        return;
      }
      if (at(":")) {
        b.advanceLexer();
        expression();
      }
      else if (at("(")) {
        PsiBuilder.Marker function = b.mark();
        functionRest(function);
      }
      m.done(PROPERTY);
    }

    private void functionRest(PsiBuilder.Marker m) {
      PsiBuilder.Marker parameters = b.mark();
      if (at("(")) list(")");
      parameters.done(PARAMETERS);
      if (at("{")) block();
      m.done(FUNCTION);
    }

    private void classBody(PsiBuilder.Marker m) {
      b.advanceLexer();
      if (b.getTokenType() == IDENTIFIER && !at("extends")) b.advanceLexer();
      if (at("extends")) {
        b.advanceLexer();
        PsiBuilder.Marker superClass = b.mark();
        if (b.getTokenType() == IDENTIFIER) {
          b.advanceLexer();
          superClass.done(REFERENCE);
          superClass = superClass.precede();
          while (at(".") && b.lookAhead(1) == IDENTIFIER) {
            b.advanceLexer();
            b.advanceLexer();
            superClass.done(REFERENCE);
            superClass = superClass.precede();
          }
        }
        superClass.drop();
      }
      expect("{");
      while (!b.eof() && !at("}")) {
        int offset = b.getCurrentOffset();
        member();
        if (b.getCurrentOffset() == offset) {
          b.error("Unexpected " + b.getTokenText());
          b.advanceLexer();
        }
      }
      expect("}");
      m.done(CLASS);
    }

    private void member() {
      if (at(";")) {
        b.advanceLexer();
        return;
      }
      PsiBuilder.Marker m = b.mark();
      PsiBuilder.Marker attributes = b.mark();
      while (b.getTokenType() == IDENTIFIER && MODIFIERS.contains(b.getTokenText()) && !next("(") && !next("=") && !next(";")
             && !next("}")) {
        b.advanceLexer();
      }
      attributes.done(ATTRIBUTE_LIST);
      if (at("{")) {
        block();
        m.done(EXPRESSION);
        return;
      }
      if (at("*") || at("#")) b.advanceLexer();
      if (at("[")) list("]");
      else if (b.getTokenType() == IDENTIFIER || b.getTokenType() == JSLexer.STRING) b.advanceLexer();
      else {
        m.rollbackTo();
        return;
      }
      if (at("(")) {
        functionRest(m);
        return;
      }
      if (at("=")) {
        b.advanceLexer();
        expression();
      }
      if (at(";")) b.advanceLexer();
      m.done(FIELD);
    }
  }
}
