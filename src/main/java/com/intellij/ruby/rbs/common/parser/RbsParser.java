/*
 * Builds the PSI tree of an RBS file from the lexer's tokens by recursive descent over a single
 * PsiBuilder. parse loops over top-level statements. Each statement method opens markers, reads
 * its tokens and closes the markers with an element type; when no statement can start at the
 * current token, recover swallows tokens into an error element. Classes, modules and interfaces
 * call back into parseStatement for their bodies, where members such as def, attributes, aliases,
 * mixins and variables are allowed too. Types are parsed by a chain from parseType through
 * parseOperands to parseSimpleType and parseFunction. Several decisions also look at the raw text
 * between tokens, such as line breaks or missing whitespace.
 */
package com.intellij.ruby.rbs.common.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.*;
import static com.intellij.ruby.rbs.common.psi.tree.RbsTokenSets.*;

/**
 * Recursive descent parser of RBS files. A broken statement becomes an error element up to the next statement keyword.
 */
public final class RbsParser implements PsiParser {
  /**
   * These tokens, together with MEMBER_KEYWORDS, end the region that recover swallows.
   */
  private static final TokenSet DECLARATION_KEYWORDS = TokenSet.create(RBS_KCLASS, RBS_KMODULE, RBS_KINTERFACE, RBS_KTYPE, RBS_KUSE);
  private static final TokenSet MEMBER_KEYWORDS = TokenSet.create(
    RBS_KDEF, RBS_KALIAS, RBS_KATTRREADER, RBS_KATTRWRITER, RBS_KATTRACCESSOR, RBS_KINCLUDE, RBS_KEXTEND, RBS_KPREPEND,
    RBS_KPUBLIC, RBS_KPRIVATE);
  /**
   * These tokens start a statement only at the beginning of a line, as in a constant or variable
   * declaration.
   */
  private static final TokenSet LINE_STARTS = TokenSet.create(RBS_TUIDENT, RBS_KCOLON2, RBS_TGLOBALIDENT, RBS_TIVAR, RBS_TCVAR, RBS_KSELF);
  private static final TokenSet ATTRIBUTES = TokenSet.create(RBS_KATTRREADER, RBS_KATTRWRITER, RBS_KATTRACCESSOR);
  private static final TokenSet NAME_IDENTIFIERS = TokenSet.create(RBS_TUIDENT, RBS_TLIDENT, RBS_TINTERFACEIDENT);
  private static final TokenSet CONSTANT = TokenSet.create(RBS_TUIDENT);
  private static final TokenSet VAR_NAMES = TokenSet.create(RBS_TLIDENT, RBS_TUIDENT, RBS_TINTERFACEIDENT, RBS_TQUOTEDIDENT);
  private static final TokenSet INTERFACE = TokenSet.create(RBS_TINTERFACEIDENT);
  private static final TokenSet TYPE_ALIAS = TokenSet.create(RBS_TLIDENT);
  private static final TokenSet TYPE_KEYWORDS = TokenSet.create(
    RBS_KBOOL, RBS_KBOT, RBS_KTOP, RBS_KUNTYPED, RBS_KVOID, RBS_KNIL, RBS_KSELF, RBS_KSELFQ, RBS_KINSTANCE, RBS_KCLASS,
    RBS_KTRUE, RBS_KFALSE, RBS_KTODO, RBS_TSTRING, RBS_TSYMBOL, RBS_TINTEGER);
  private static final TokenSet OPERATOR_NAMES = TokenSet.create(
    RBS_TOPERATOR, RBS_TQUOTEDIDENT, RBS_KSTAR, RBS_KSTAR2, RBS_KLT, RBS_KBAR, RBS_KAMP, RBS_KHAT);

  /**
   * This builder is set at the start of each parse, and every helper reads and advances it.
   */
  private PsiBuilder myBuilder;

  @Override
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    myBuilder = builder;
    PsiBuilder.Marker file = builder.mark();
    while (!builder.eof()) {
      // Top-level statements run with inBody false, so a member such as def outside a container is
      // reported as an error.
      if (!parseStatement(false)) recover(false);
    }
    file.done(root);
    return builder.getTreeBuilt();
  }

  private boolean at(@NotNull IElementType type) {
    return myBuilder.getTokenType() == type;
  }

  private boolean at(@NotNull TokenSet types) {
    return types.contains(myBuilder.getTokenType());
  }

  private void advance() {
    myBuilder.advanceLexer();
  }

  private boolean consume(@NotNull IElementType type) {
    if (!at(type)) return false;
    advance();
    return true;
  }

  private boolean expect(@NotNull IElementType type, @NotNull String what) {
    if (consume(type)) return true;
    myBuilder.error(what + " expected");
    return false;
  }

  private @NotNull PsiBuilder.Marker mark() {
    return myBuilder.mark();
  }

  /**
   * Skips to the next statement start: a declaration or member keyword, or a name at a line start.
   */
  private void recover(boolean inBody) {
    PsiBuilder.Marker error = mark();
    // The do-while consumes the token that failed to start a statement, so recovery always makes
    // progress.
    do {
      advance();
    }
    while (!myBuilder.eof() && !isStatementStart() && !(inBody && at(RBS_KEND)));
    error.error(inBody ? "Member expected" : "Declaration expected");
  }

  private boolean isStatementStart() {
    if (at(DECLARATION_KEYWORDS) || at(MEMBER_KEYWORDS)) return true;
    int offset = myBuilder.getCurrentOffset();
    // During recovery, a name such as Foo counts as a statement start only at offset 0 or after
    // whitespace that holds a line break, so a type name in the middle of a line is not taken for
    // a new declaration.
    return at(LINE_STARTS) && (offset == 0 || hasLineBreak(offset - 1, -1));
  }

  /**
   * @return whether only whitespace with a line break stands between the current token and the next one
   */
  private boolean isLineEnd() {
    return hasLineBreak(myBuilder.getCurrentOffset() + myBuilder.getTokenText().length(), 1);
  }

  private boolean hasLineBreak(int from, int step) {
    CharSequence text = myBuilder.getOriginalText();
    // Scans from the given offset, backwards when step is -1, and stops at the first character
    // that is not whitespace or at the edge of the text.
    for (int i = from; i >= 0 && i < text.length() && Character.isWhitespace(text.charAt(i)); i += step) {
      if (text.charAt(i) == '\n') return true;
    }
    return false;
  }

  private boolean parseStatement(boolean inBody) {
    IElementType type = myBuilder.getTokenType();
    if (type == RBS_KUSE) parseUseDirective();
    else if (type == RBS_KCLASS) parseContainer(RBS_CLASS_DECL, RBS_CLASS_ALIAS);
    else if (type == RBS_KMODULE) parseContainer(RBS_MODULE_DECL, RBS_MODULE_ALIAS);
    else if (type == RBS_KINTERFACE) parseContainer(RBS_INTERFACE_DECL, null);
    else if (type == RBS_KTYPE) parseTypeDecl();
    else if (type == RBS_TGLOBALIDENT) parseGlobalDecl();
    else if (type == RBS_TUIDENT || type == RBS_KCOLON2) parseConstDecl();
    else return inBody && parseMember();
    return true;
  }

  private void parseUseDirective() {
    PsiBuilder.Marker directive = mark();
    advance();
    // Reads one clause per comma, as in use A::B, C::*.
    do {
      parseUseClause();
    }
    while (consume(RBS_KCOMMA));
    directive.done(RBS_USE_DIRECTIVE);
  }

  private void parseUseClause() {
    PsiBuilder.Marker clause = mark();
    PsiBuilder.Marker namespace = mark();
    consume(RBS_KCOLON2);
    while (at(NAME_IDENTIFIERS)) {
      // rawLookup sees the very next token, whitespace included, so A::B nests while A :: B stops
      // after A.
      boolean nested = myBuilder.rawLookup(1) == RBS_KCOLON2;
      advance();
      if (!nested) break;
      advance();
      if (at(RBS_KSTAR)) {
        namespace.done(RBS_NAMESPACE);
        // For A::B::* the namespace node covers A::B::, and a wildcard node is wrapped around it
        // and the star.
        PsiBuilder.Marker wildcard = namespace.precede();
        advance();
        wildcard.done(RBS_USE_NAMESPACE_WILDCARD);
        clause.done(RBS_USE_CLS);
        return;
      }
    }
    namespace.done(RBS_NAMESPACE);
    if (consume(RBS_KAS)) {
      PsiBuilder.Marker alias = mark();
      if (at(NAME_IDENTIFIERS)) advance();
      else myBuilder.error("Alias name expected");
      alias.done(RBS_USE_ALIAS);
    }
    clause.done(RBS_USE_CLS);
  }

  /**
   * Parses {@code A::B::C} where the last name is one of {@code last}, wrapping the {@code A::B::} part into a namespace.
   */
  private boolean parsePath(@NotNull TokenSet last, boolean withNamespace) {
    PsiBuilder.Marker namespace = mark();
    boolean hasNamespace = consume(RBS_KCOLON2);
    // Only uppercase names joined by :: without whitespace are taken as the prefix. For ::Foo::Bar
    // the namespace is ::Foo:: and Bar is the final name.
    while (at(RBS_TUIDENT) && myBuilder.rawLookup(1) == RBS_KCOLON2) {
      advance();
      advance();
      hasNamespace = true;
    }
    // Without withNamespace, the prefix tokens stay inside the caller's node with no namespace
    // node of their own.
    if (hasNamespace && withNamespace) namespace.done(RBS_NAMESPACE);
    else namespace.drop();
    if (at(last)) {
      advance();
      return true;
    }
    myBuilder.error("Name expected");
    return false;
  }

  private void parseContainer(@NotNull IElementType declaration, @Nullable IElementType alias) {
    PsiBuilder.Marker container = mark();
    advance();
    PsiBuilder.Marker name = mark();
    parsePath(declaration == RBS_INTERFACE_DECL ? INTERFACE : CONSTANT, true);
    // class Foo = Bar is an alias: the name becomes the alias target and the path after = becomes
    // its source, with no body and no end. Interfaces pass a null alias, so they never take this
    // branch.
    if (alias != null && at(RBS_KEQ)) {
      name.done(RBS_ALIAS_TARGET);
      advance();
      PsiBuilder.Marker source = mark();
      parsePath(CONSTANT, false);
      source.done(RBS_ALIAS_SOURCE);
      container.done(alias);
      return;
    }
    name.done(declaration == RBS_INTERFACE_DECL ? RBS_INTERFACE_NAME : RBS_CLASS_NAME);
    if (at(RBS_KLBRACKET)) parseTypeParams(true);
    // Only classes take a superclass, as in class Foo < Bar[Integer].
    if (declaration == RBS_CLASS_DECL && at(RBS_KLT)) {
      PsiBuilder.Marker superClass = mark();
      advance();
      PsiBuilder.Marker className = mark();
      parsePath(CONSTANT, true);
      className.done(RBS_CLASS_NAME);
      parseTypeArguments();
      superClass.done(RBS_SUPER_CLASS);
    }
    // Only modules take self types after a colon, as in module M : A, B[T]. A failed name leaves
    // no self type node, because parseQualifiedName has already reported the error.
    if (declaration == RBS_MODULE_DECL && consume(RBS_KCOLON)) {
      do {
        PsiBuilder.Marker selfType = mark();
        if (parseQualifiedName()) {
          parseTypeArguments();
          selfType.done(RBS_MODULE_SELF_TYPE);
        }
        else {
          selfType.drop();
        }
      }
      while (consume(RBS_KCOMMA));
    }
    PsiBuilder.Marker members = mark();
    // Members are parsed until end or the end of input, and the members node exists even when the
    // body is empty.
    while (!myBuilder.eof() && !at(RBS_KEND)) {
      if (!parseStatement(true)) recover(true);
    }
    members.done(RBS_DECLARATION_MEMBERS);
    expect(RBS_KEND, "'end'");
    container.done(declaration);
  }

  /**
   * {@code [unchecked in T < Bound = Default, ...]}; variance and defaults are only parsed for classes, modules, interfaces and types.
   */
  private void parseTypeParams(boolean module) {
    PsiBuilder.Marker params = mark();
    advance();
    do {
      PsiBuilder.Marker param = mark();
      consume(RBS_KUNCHECKED);
      // At most one of in or out is read.
      if (module && !consume(RBS_KIN)) consume(RBS_KOUT);
      expect(RBS_TUIDENT, "Type variable");
      if (at(RBS_KLT)) {
        PsiBuilder.Marker bound = mark();
        advance();
        parseType();
        bound.done(RBS_GENERICS_BOUND);
      }
      if (module && at(RBS_KEQ)) {
        PsiBuilder.Marker defaultType = mark();
        advance();
        parseType();
        defaultType.done(RBS_DEFAULT_TYPE);
      }
      param.done(module ? RBS_MODULE_TYPE_PARAM : RBS_METHOD_TYPE_PARAM);
    }
    while (consume(RBS_KCOMMA));
    expect(RBS_KRBRACKET, "']'");
    params.done(module ? RBS_MODULE_TYPE_PARAMS : RBS_METHOD_TYPE_PARAMS);
  }

  private void parseTypeArguments() {
    if (!consume(RBS_KLBRACKET)) return;
    parseTypeList();
    expect(RBS_KRBRACKET, "']'");
  }

  private void parseTypeList() {
    PsiBuilder.Marker list = mark();
    do {
      parseType();
    }
    while (consume(RBS_KCOMMA));
    list.done(RBS_TYPE_LIST);
  }

  private void parseTypeDecl() {
    PsiBuilder.Marker declaration = mark();
    advance();
    PsiBuilder.Marker name = mark();
    // Type alias names must be lowercase identifiers, as in type json = untyped, and their type
    // params allow variance and defaults.
    parsePath(TYPE_ALIAS, true);
    name.done(RBS_TYPE_ALIAS_NAME);
    if (at(RBS_KLBRACKET)) parseTypeParams(true);
    if (expect(RBS_KEQ, "'='")) parseType();
    declaration.done(RBS_TYPE_DECL);
  }

  private void parseGlobalDecl() {
    PsiBuilder.Marker declaration = mark();
    advance();
    // Without the colon no type is parsed, and only the error is reported.
    if (expect(RBS_KCOLON, "':'")) parseType();
    declaration.done(RBS_GLOBAL_DECL);
  }

  private void parseConstDecl() {
    PsiBuilder.Marker declaration = mark();
    PsiBuilder.Marker name = mark();
    parsePath(CONSTANT, true);
    name.done(RBS_CLASS_NAME);
    parseDeclaredType();
    declaration.done(RBS_CONST_DECL);
  }

  /**
   * {@code : Type} of a constant or variable; without the colon or the type, an empty type node holds the error.
   */
  private void parseDeclaredType() {
    if (consume(RBS_KCOLON)) {
      parseRequiredType();
      return;
    }
    PsiBuilder.Marker type = mark();
    myBuilder.error("':' expected");
    type.done(RBS_SIMPLE_TYPE);
  }

  /**
   * A type its owner (a parameter, constant or variable) must have; without it, an empty type node holds the error.
   */
  private void parseRequiredType() {
    PsiBuilder.Marker type = mark();
    parseType();
    // After a failed type, the newest done marker is the error element that parseQualifiedName
    // left, and wrapping it keeps a type node in place. A type that parsed without error drops the
    // wrapper.
    LighterASTNode last = myBuilder.getLatestDoneMarker();
    if (last != null && last.getTokenType() == TokenType.ERROR_ELEMENT) type.done(RBS_SIMPLE_TYPE);
    else type.drop();
  }

  private boolean parseMember() {
    PsiBuilder.Marker member = mark();
    if (at(RBS_KPUBLIC) || at(RBS_KPRIVATE)) {
      IElementType next = myBuilder.lookAhead(1);
      // A modifier stands alone when no def or attribute follows it, or when a line break follows
      // it. So private on its own line is a visibility section, while in private def foo the
      // modifier is part of the method.
      if (next != RBS_KDEF && !ATTRIBUTES.contains(next) || isLineEnd()) {
        IElementType type = at(RBS_KPUBLIC) ? RBS_PUBLIC_MEMBER : RBS_PRIVATE_MEMBER;
        advance();
        member.done(type);
        return true;
      }
      // The modifier is consumed into the member node that follows.
      advance();
    }
    if (consume(RBS_KDEF)) {
      // def self.foo and def self?.foo take a prefix; the attribute, alias and variable forms
      // accept only self.
      parseSelfPrefix(true);
      parseMethodName();
      if (expect(RBS_KCOLON, "':'")) parseMethodTypes();
      member.done(RBS_METHOD_MEMBER);
    }
    else if (at(ATTRIBUTES)) {
      advance();
      parseSelfPrefix(false);
      parseMethodName();
      // attr_reader name(@ivar): T names its instance variable in parentheses, and empty
      // parentheses are accepted too.
      if (consume(RBS_KLPAREN)) {
        consume(RBS_TIVAR);
        expect(RBS_KRPAREN, "')'");
      }
      if (expect(RBS_KCOLON, "':'")) parseType();
      member.done(RBS_ATTRIBUTE_MEMBER);
    }
    else if (consume(RBS_KALIAS)) {
      parseSelfPrefix(false);
      parseMethodName();
      // Each name of an alias may carry a self. prefix, as in alias self.new self.old.
      parseSelfPrefix(false);
      parseMethodName();
      member.done(RBS_ALIAS_MEMBER);
    }
    else if (at(RBS_KINCLUDE) || at(RBS_KEXTEND) || at(RBS_KPREPEND)) {
      IElementType type = at(RBS_KINCLUDE) ? RBS_INCLUDE_MEMBER : at(RBS_KEXTEND) ? RBS_EXTEND_MEMBER : RBS_PREPEND_MEMBER;
      advance();
      parseQualifiedName();
      parseTypeArguments();
      member.done(type);
    }
    else if (at(RBS_TIVAR) || at(RBS_TCVAR) || at(RBS_KSELF) && myBuilder.lookAhead(1) == RBS_KDOT) {
      parseSelfPrefix(false);
      if (!consume(RBS_TIVAR) && !consume(RBS_TCVAR)) myBuilder.error("Variable expected");
      parseDeclaredType();
      member.done(RBS_VAR_TYPE_MEMBER);
    }
    else {
      member.drop();
      return false;
    }
    return true;
  }

  private void parseSelfPrefix(boolean allowOptional) {
    if ((at(RBS_KSELF) || allowOptional && at(RBS_KSELFQ)) && myBuilder.lookAhead(1) == RBS_KDOT) {
      advance();
      advance();
    }
  }

  private void parseMethodName() {
    PsiBuilder.Marker name = mark();
    if (at(OPERATOR_NAMES)) {
      advance();
    }
    else if (at(NAME_IDENTIFIERS) || at(KEYWORDS)) {
      // This is the end offset of the name token, used to tell whether a suffix touches the name.
      int end = myBuilder.getCurrentOffset() + myBuilder.getTokenText().length();
      advance();
      // A ?, = or ! directly after the name joins it, so empty? and name= each become one method
      // name, while empty ? does not. The ! is matched by its text because the lexer gives it as
      // an operator.
      if (myBuilder.getCurrentOffset() == end && (at(RBS_KQUESTION) || at(RBS_KEQ) || "!".equals(myBuilder.getTokenText()))) {
        advance();
      }
    }
    else {
      name.drop();
      myBuilder.error("Method name expected");
      return;
    }
    name.done(RBS_METHOD_NAME);
  }

  private void parseMethodTypes() {
    do {
      // ... stands for further overloads and is its own method type; continue jumps to the |
      // check.
      if (at(RBS_KDOT3)) {
        PsiBuilder.Marker more = mark();
        advance();
        more.done(RBS_METHOD_TYPE_MORE);
        continue;
      }
      PsiBuilder.Marker methodType = mark();
      if (at(RBS_KLBRACKET)) parseTypeParams(false);
      // Each overload may open with method type params, as in [T] (T) -> T.
      parseFunction(RBS_PROC_TYPE, true);
      methodType.done(RBS_METHOD_TYPE);
    }
    while (consume(RBS_KBAR));
  }

  /**
   * {@code (params) [self: T] ?{ block } -> R}, untyped params {@code (?)}; blocks are only parsed in proc types.
   */
  private void parseFunction(@NotNull IElementType type, boolean withBlock) {
    PsiBuilder.Marker function = mark();
    if (consume(RBS_KLPAREN)) {
      // (?) and (...) are each taken as a whole parameter list. Otherwise parameters are read
      // until ), and a trailing comma before ) is accepted.
      boolean untyped = at(RBS_KQUESTION) && myBuilder.lookAhead(1) == RBS_KRPAREN;
      if (untyped) advance();
      else if (!consume(RBS_KDOT3) && !at(RBS_KRPAREN)) {
        do {
          parseParam();
        }
        while (consume(RBS_KCOMMA) && !at(RBS_KRPAREN));
      }
      expect(RBS_KRPAREN, "')'");
    }
    parseSelfTypeBinding();
    // A block is { ... }, or ?{ ... } when optional, and the block's own function gets no nested
    // block.
    if (withBlock && (at(RBS_KLBRACE) || at(RBS_KQUESTION) && myBuilder.lookAhead(1) == RBS_KLBRACE)) {
      PsiBuilder.Marker block = mark();
      consume(RBS_KQUESTION);
      advance();
      parseFunction(RBS_SIMPLE_FUNCTION_TYPE, false);
      expect(RBS_KRBRACE, "'}'");
      block.done(RBS_BLOCK);
    }
    // The return type is a simple type, so a | that follows is left to parseMethodTypes as the
    // start of the next overload.
    if (expect(RBS_KARROW, "'->'")) parseSimpleType();
    function.done(type);
  }

  private void parseSelfTypeBinding() {
    // Only a [ followed by self is a self type binding, as in [self: Foo]; other brackets are left
    // alone.
    if (!at(RBS_KLBRACKET) || myBuilder.lookAhead(1) != RBS_KSELF) return;
    PsiBuilder.Marker binding = mark();
    advance();
    advance();
    if (expect(RBS_KCOLON, "':'")) parseType();
    expect(RBS_KRBRACKET, "']'");
    binding.done(RBS_SELF_TYPE_BINDING);
  }

  private void parseParam() {
    PsiBuilder.Marker param = mark();
    // A colon one token after the start, or two tokens after a leading ?, marks a keyword
    // parameter, so name: String and ?name: String are both keyword forms.
    if ((at(RBS_KQUESTION) ? myBuilder.lookAhead(2) : myBuilder.lookAhead(1)) == RBS_KCOLON) {
      consume(RBS_KQUESTION);
      PsiBuilder.Marker keyword = mark();
      advance();
      advance();
      keyword.done(RBS_KEYWORD_NAME);
      parseRequiredType();
      parseVarName();
      param.done(RBS_KEYWORD_PARAM);
      return;
    }
    // A positional parameter takes at most one prefix: **, * or ?.
    if (!consume(RBS_KSTAR2) && !consume(RBS_KSTAR)) consume(RBS_KQUESTION);
    parseRequiredType();
    parseVarName();
    param.done(RBS_PARAM);
  }

  private void parseVarName() {
    IElementType next = myBuilder.lookAhead(1);
    // A keyword can name a parameter only when , or ) follows it, as in (Symbol type); otherwise
    // no name is read.
    if (!at(VAR_NAMES) && !(at(KEYWORDS) && (next == RBS_KCOMMA || next == RBS_KRPAREN))) return;
    PsiBuilder.Marker name = mark();
    advance();
    name.done(RBS_VAR_NAME);
  }

  private void parseType() {
    // & binds tighter than |, so A & B | C parses as an or type of (A & B) and C.
    parseOperands(RBS_KBAR, RBS_OR_TYPE, () -> parseOperands(RBS_KAMP, RBS_AND_TYPE, this::parseSimpleType));
  }

  /**
   * {@code operand (operator operand)*}, a {@code type} node when there are several operands
   */
  private void parseOperands(@NotNull IElementType operator, @NotNull IElementType type, @NotNull Runnable operand) {
    PsiBuilder.Marker marker = mark();
    operand.run();
    if (!at(operator)) {
      marker.drop();
      return;
    }
    while (consume(operator)) operand.run();
    marker.done(type);
  }

  private void parseSimpleType() {
    PsiBuilder.Marker type = mark();
    if (consume(RBS_KLPAREN)) {
      parseType();
      expect(RBS_KRPAREN, "')'");
    }
    else if (consume(RBS_KHAT)) {
      parseFunction(RBS_PROC_TYPE, true);
    }
    else if (consume(RBS_KLBRACKET)) {
      if (!at(RBS_KRBRACKET)) parseTypeList();
      expect(RBS_KRBRACKET, "']'");
    }
    else if ("[]".equals(myBuilder.getTokenText())) {
      advance();
    }
    else if (at(RBS_KLBRACE)) {
      parseRecord();
    }
    else if (consume(RBS_KSINGLETON)) {
      expect(RBS_KLPAREN, "'('");
      parseQualifiedName();
      expect(RBS_KRPAREN, "')'");
    }
    else if (at(TYPE_KEYWORDS)) {
      advance();
    }
    else if (parseQualifiedName()) {
      parseTypeArguments();
    }
    else {
      // Nothing matched, so no type node is left, and parseQualifiedName has already reported Type
      // expected.
      type.drop();
      return;
    }
    // A trailing ? makes any simple type optional, as in String?.
    consume(RBS_KQUESTION);
    type.done(RBS_SIMPLE_TYPE);
  }

  private boolean parseQualifiedName() {
    if (!at(RBS_KCOLON2) && !at(NAME_IDENTIFIERS)) {
      myBuilder.error("Type expected");
      return false;
    }
    PsiBuilder.Marker name = mark();
    parsePath(NAME_IDENTIFIERS, false);
    name.done(RBS_QUALIFIED_NAME);
    return true;
  }

  private void parseRecord() {
    PsiBuilder.Marker record = mark();
    advance();
    while (!at(RBS_KRBRACE) && !myBuilder.eof()) {
      PsiBuilder.Marker field = mark();
      boolean optional = consume(RBS_KQUESTION);
      // name: and ?name: fields need a colon right after a name or keyword token. "key" => T, :sym
      // => T and 1 => T fields take a literal and a fat arrow instead, and they cannot be
      // optional.
      if (myBuilder.lookAhead(1) == RBS_KCOLON && (at(NAME_IDENTIFIERS) || at(KEYWORDS))) {
        advance();
        advance();
      }
      else if (!optional && (at(RBS_TSTRING) || at(RBS_TSYMBOL) || at(RBS_TINTEGER))) {
        advance();
        expect(RBS_KFATARROW, "'=>'");
      }
      else {
        field.drop();
        myBuilder.error("Record field expected");
        // A field that cannot be read ends the loop, and the closing brace is then expected.
        break;
      }
      parseType();
      field.done(RBS_RECORD_FIELD);
      // The loop ends when no comma follows a field, and a comma before } is accepted.
      if (!consume(RBS_KCOMMA)) break;
    }
    expect(RBS_KRBRACE, "'}'");
    record.done(RBS_RECORD_TYPE);
  }
}
