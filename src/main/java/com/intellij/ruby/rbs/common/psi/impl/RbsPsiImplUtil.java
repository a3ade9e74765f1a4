/*
 * Static helpers that read RBS PSI nodes and turn them into names, fully qualified names and type
 * signature values for the PSI element classes. Most lookups read direct AST children only;
 * container and type-variable lookups walk up through parents instead. Signatures are built
 * recursively: getSimpleTypeSignature dispatches on the shape of a simple type,
 * getFunctionSignature assembles proc and block signatures, and getQualifiedNameSignature chooses
 * between a type variable in scope, a use-clause import and a reference left for later resolution.
 * A missing type becomes UNTYPED rather than null.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsKeywordParam;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodType;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleTypeParam;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleTypeParamsOwner;
import com.intellij.ruby.rbs.common.psi.api.RbsParam;
import com.intellij.ruby.rbs.common.psi.api.RbsProcType;
import com.intellij.ruby.rbs.common.psi.api.RbsQualifiedName;
import com.intellij.ruby.rbs.common.psi.api.RbsRecordField;
import com.intellij.ruby.rbs.common.psi.api.RbsSimpleType;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeList;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeListOwner;
import com.intellij.ruby.rbs.common.psi.data.*;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature.ParameterType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature.ReferenceType;
import com.intellij.ruby.rbs.common.psi.util.RbsPsiUtil;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.*;

/**
 * Builds names and type signatures from the PSI; type variables are resolved by the method, container or type alias scope.
 */
public final class RbsPsiImplUtil {
  /**
   * Maps a keyword token to its shared signature, and RBS_KNIL maps to the nil literal signature.
   * Map.of takes at most ten key-value pairs, which this table already uses, so adding an entry
   * requires Map.ofEntries.
   */
  private static final Map<IElementType, RbsTypeSignature> KEYWORD_TYPES = Map.of(
    RBS_KBOOL, RbsKeywordTypeSignature.BOOL, RBS_KBOT, RbsKeywordTypeSignature.BOT, RBS_KTOP, RbsKeywordTypeSignature.TOP,
    RBS_KUNTYPED, RbsKeywordTypeSignature.UNTYPED, RBS_KVOID, RbsKeywordTypeSignature.VOID, RBS_KTODO, RbsKeywordTypeSignature.__TODO__,
    RBS_KCLASS, RbsKeywordTypeSignature.CLASS, RBS_KINSTANCE, RbsKeywordTypeSignature.INSTANCE, RBS_KSELF, RbsKeywordTypeSignature.SELF,
    RBS_KNIL, RbsNilLiteralSignature.INSTANCE);

  /**
   * Identifier token kinds accepted by getNameIdentifier; whichever comes first among the direct
   * children wins.
   */
  private static final TokenSet NAME_TOKENS = TokenSet.create(RBS_TUIDENT, RBS_TLIDENT, RBS_TINTERFACEIDENT);

  private RbsPsiImplUtil() {
  }

  public static @Nullable PsiElement findChild(@NotNull PsiElement element, @NotNull TokenSet types) {
    // Only direct AST children are searched, and the first child matching any type in the set is
    // returned.
    ASTNode child = element.getNode().findChildByType(types);
    return child != null ? child.getPsi() : null;
  }

  public static @Nullable PsiElement findChild(@NotNull PsiElement element, @NotNull IElementType type) {
    return findChild(element, TokenSet.create(type));
  }

  /**
   * @return the name token among the direct children of a (class, interface, type alias or qualified) name
   */
  public static @Nullable PsiElement getNameIdentifier(@Nullable PsiElement name) {
    return name != null ? findChild(name, NAME_TOKENS) : null;
  }

  /**
   * Checks direct children only, so a token nested deeper, for example inside a type argument,
   * does not count.
   */
  public static boolean hasChild(@NotNull PsiElement element, @NotNull IElementType type) {
    return element.getNode().findChildByType(type) != null;
  }

  public static @NotNull <T extends PsiElement> List<T> children(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    // A null parent yields an empty list, which lets callers pass a findChild result without a
    // null check.
    return element == null ? List.of() : PsiTreeUtil.getChildrenOfTypeAsList(element, aClass);
  }

  public static @NotNull List<PsiElement> children(@Nullable PsiElement element, @NotNull IElementType type) {
    // Follows the same null rule and matches by exact element type on direct AST children, in
    // source order.
    return element == null ? List.of() : Arrays.stream(element.getNode().getChildren(TokenSet.create(type))).map(ASTNode::getPsi).toList();
  }

  public static @Nullable String text(@Nullable PsiElement element) {
    return element != null ? element.getText() : null;
  }

  public static @NotNull RbsTypeSignature signature(@Nullable RbsType type) {
    // A missing type becomes UNTYPED, so signatures never hold null for an absent type.
    return type != null ? type.getTypeSignature() : RbsKeywordTypeSignature.UNTYPED;
  }

  public static @NotNull List<RbsTypeSignature> signatures(@Nullable RbsTypeList list) {
    // A missing list yields no type arguments rather than null.
    return list == null ? List.of() : list.getTypeList().stream().map(RbsPsiImplUtil::signature).toList();
  }

  /**
   * @return the FQN of the innermost class, module or interface around {@code element}, or {@link Fqn#INVALID} at the top level
   */
  public static @NotNull Fqn getContainerFqn(@NotNull PsiElement element) {
    // PsiTreeUtil.getParentOfType starts at the parent, so a container passed in gets the FQN of
    // the container around it, not its own.
    RbsContainerDeclarationElement container = PsiTreeUtil.getParentOfType(element, RbsContainerDeclarationElement.class);
    return container != null ? container.getFqn() : Fqn.INVALID;
  }

  public static @NotNull Fqn getDeclarationFqn(@NotNull PsiElement declaration, @Nullable PsiElement name) {
    // A missing name, or one that contains parse errors, gives Fqn.INVALID instead of an FQN built
    // from broken text.
    if (name == null || PsiTreeUtil.hasErrorElements(name)) return Fqn.INVALID;
    // Because getContainerFqn skips the declaration itself, the prefix is the FQN of the enclosing
    // container; the name text is appended to it and the result is normalized.
    return Fqn.concat(getContainerFqn(declaration), name.getText()).normalize();
  }

  public static @NotNull List<@Nullable RbsTypeParameter> getTypeParameters(@NotNull RbsModuleTypeParamsOwner owner) {
    List<RbsTypeParameter> parameters = new ArrayList<>();
    for (RbsModuleTypeParam param : owner.getModuleTypeParamList()) {
      PsiElement name = findChild(param, RBS_TUIDENT);
      // An RBS_KIN child makes the parameter contravariant and an RBS_KOUT child makes it
      // covariant; otherwise it is invariant, and RBS_KIN is checked first.
      RbsVariance variance = hasChild(param, RBS_KIN) ? RbsVariance.CONTRAVARIANT
                             : hasChild(param, RBS_KOUT) ? RbsVariance.COVARIANT : RbsVariance.INVARIANT;
      // A parameter without a name adds a null entry instead of being skipped, so list positions
      // still match the declared parameters; the unchecked flag is set by a direct RBS_KUNCHECKED
      // child.
      parameters.add(name == null ? null : new RbsTypeParameter(name.getText(), variance, hasChild(param, RBS_KUNCHECKED),
                                                                param.getUpperBoundTypeSignature(), param.getDefaultTypeTypeSignature()));
    }
    return parameters;
  }

  public static @NotNull List<@Nullable PsiElement> getTypeParamIdentifiers(@NotNull List<? extends PsiElement> params) {
    // Produces one entry per parameter, null when the parameter has no RBS_TUIDENT child, so
    // indexOf results equal parameter positions.
    return params.stream().map(it -> findChild(it, RBS_TUIDENT)).toList();
  }

  /**
   * @return the text of a method or parameter name without back quotes
   */
  public static @Nullable String getUnquotedText(@Nullable PsiElement name) {
    String text = name != null ? name.getText() : null;
    // Back quotes are removed only from names longer than two characters that both start and end
    // with one: `foo` gives foo and `a` gives a, while `` stays unchanged.
    return text != null && text.length() > 2 && text.startsWith("`") && text.endsWith("`") ? text.substring(1, text.length() - 1) : text;
  }

  /**
   * @return {@code SINGLETON_DECLARATION} for a member with a {@code self.} prefix
   */
  public static @NotNull RbsDeclarationType getDeclarationType(@NotNull PsiElement member) {
    // Only direct children are checked, so an RBS_KSELF token inside a nested type does not make
    // the member a singleton declaration.
    return hasChild(member, RBS_KSELF) ? RbsDeclarationType.SINGLETON_DECLARATION : RbsDeclarationType.INSTANCE_DECLARATION;
  }

  public static @NotNull RbsMethodTypeSignature getMethodTypeSignature(@NotNull RbsMethodType type) {
    List<RbsMethodTypeParameter> parameters = new ArrayList<>();
    // A method type without type parameters has no RBS_METHOD_TYPE_PARAMS child, and
    // children(null, ...) then yields nothing.
    for (PsiElement param : children(findChild(type, RBS_METHOD_TYPE_PARAMS), RBS_METHOD_TYPE_PARAM)) {
      PsiElement name = findChild(param, RBS_TUIDENT);
      PsiElement bound = findChild(param, RBS_GENERICS_BOUND);
      // Unnamed parameters are skipped here, unlike in getTypeParameters. A bound clause without a
      // type gives UNTYPED, and no bound clause gives null.
      if (name != null) {
        parameters.add(new RbsMethodTypeParameter(name.getText(), bound != null ? signature(PsiTreeUtil.getChildOfType(bound, RbsType.class)) : null));
      }
    }
    RbsProcType proc = type.getProcType();
    // Without a proc type, the signature gets no parameters, the flag that getFunctionSignature
    // sets for RBS_KDOT3 or RBS_KQUESTION, no self type, no block and an UNTYPED return.
    return new RbsMethodTypeSignature(parameters, proc != null ? proc.getTypeSignature()
                                                               : new RbsProcTypeSignature(List.of(), true, null, null, false, RbsKeywordTypeSignature.UNTYPED));
  }

  public static @NotNull RbsTypeSignature getSimpleTypeSignature(@NotNull RbsSimpleType type) {
    PsiElement first = type.getFirstChild();
    IElementType firstType = first.getNode().getElementType();
    RbsTypeSignature signature;
    // Branch order matters: a leading RBS_KLPAREN wins over every other shape, then proc, record,
    // tuple and qualified name are tried, and the first token is read as a literal or keyword as
    // the fallback.
    if (firstType == RBS_KLPAREN) signature = signature(type.getType());
    else if (type.getProcType() != null) signature = type.getProcType().getTypeSignature();
    else if (type.getRecordType() != null) signature = getRecordSignature(type);
    else if (type.isTuple()) signature = new RbsTupleTypeSignature(type.getTypeListElements().stream().map(RbsPsiImplUtil::signature).toList());
    else if (type.getQualifiedName() != null) signature = getQualifiedNameSignature(type.getQualifiedName(), type);
    else signature = getLiteralSignature(first);
    // The result is wrapped once, after the branch, and singleton takes priority over optional;
    // for a leading RBS_KSELFQ the literal branch yields SELF and this test wraps it as optional.
    return type.isSingleton() ? new RbsSingletonTypeSignature(signature)
         : hasChild(type, RBS_KQUESTION) || firstType == RBS_KSELFQ ? new RbsOptionalTypeSignature(signature) : signature;
  }

  /**
   * Maps one leaf token to its signature; token kinds not handled below fall back to the keyword
   * table and then to UNTYPED.
   */
  private static @NotNull RbsTypeSignature getLiteralSignature(@NotNull PsiElement token) {
    IElementType type = token.getNode().getElementType();
    String text = token.getText();
    if (type == RBS_KSELFQ) return RbsKeywordTypeSignature.SELF;
    if (type == RBS_KTRUE || type == RBS_KFALSE) return new RbsBooleanLiteralSignature(type == RBS_KTRUE);
    // Surrounding quotes are removed, so the token text "abc" gives abc.
    if (type == RBS_TSTRING) return new RbsStringLiteralSignature(unquote(text));
    // The first character is dropped before unquoting.
    if (type == RBS_TSYMBOL) return new RbsSymbolLiteralSignature(unquote(text.substring(1)));
    // Underscores are removed before parsing, so 1_000 becomes 1000, and BigInteger accepts values
    // beyond the long range.
    if (type == RBS_TINTEGER) return new RbsIntegerLiteralSignature(new BigInteger(text.replace("_", "")));
    // An RBS_TOPERATOR token on its own is read as an empty tuple.
    if (type == RBS_TOPERATOR) return new RbsTupleTypeSignature(List.of());
    return KEYWORD_TYPES.getOrDefault(type, RbsKeywordTypeSignature.UNTYPED);
  }

  private static @NotNull String unquote(@NotNull String text) {
    // Drops the first and last characters when the text has at least two characters and starts
    // with a double or single quote; any other text is returned as it is.
    return text.length() >= 2 && (text.startsWith("\"") || text.startsWith("'")) ? text.substring(1, text.length() - 1) : text;
  }

  private static @NotNull RbsTypeSignature getRecordSignature(@NotNull RbsSimpleType type) {
    List<RbsRecordTypeSignature.Field> fields = new ArrayList<>();
    for (RbsRecordField field : type.getRecordType().getRecordFieldList()) {
      // A leading RBS_KQUESTION marks the field as optional, and its key is then the next token
      // after any whitespace or comments.
      boolean optional = field.getFirstChild().getNode().getElementType() == RBS_KQUESTION;
      PsiElement key = optional ? PsiTreeUtil.skipWhitespacesAndCommentsForward(field.getFirstChild()) : field.getFirstChild();
      IElementType keyType = key.getNode().getElementType();
      // String, symbol and integer keys keep their literal form, while any other key token becomes
      // a symbol literal of the token's full text.
      RbsTypeSignature keySignature = keyType == RBS_TSTRING || keyType == RBS_TSYMBOL || keyType == RBS_TINTEGER
                                      ? getLiteralSignature(key) : new RbsSymbolLiteralSignature(key.getText());
      // A field without a type gets UNTYPED through signature.
      fields.add(new RbsRecordTypeSignature.Field(optional ? RbsRecordTypeSignature.FieldType.OPTIONAL : RbsRecordTypeSignature.FieldType.REQUIRED,
                                                  (RbsLiteralSignature)keySignature, signature(field.getType())));
    }
    return new RbsRecordTypeSignature(fields);
  }

  /**
   * A type variable in scope, a name imported by a {@code use} clause, or a reference resolved later relative to the container.
   */
  public static @NotNull RbsTypeSignature getQualifiedNameSignature(@NotNull RbsQualifiedName name, @NotNull RbsTypeListOwner owner) {
    // Whitespace is removed first, so A :: B and A::B produce the same text and the same lookups.
    String text = name.getText().replaceAll("\\s", "");
    List<RbsTypeSignature> arguments = signatures(owner.getTypeList());
    // Only a bare name without type arguments can be a type variable: T may be one, but T[String]
    // or A::T never is.
    if (arguments.isEmpty() && !text.contains("::")) {
      RbsTypeSignature variable = findTypeVariable(name, text);
      if (variable != null) return variable;
    }
    List<RbsUseClauseType> useClauses = RbsPsiUtil.getUseClauseTypes(name);
    // Absolute names starting with :: bypass use clauses and go straight to the reference
    // signature.
    if (!text.startsWith("::")) {
      // The first segment is matched against use clauses and the rest keeps its leading ::, so
      // Foo::Bar gives head Foo and tail ::Bar.
      String head = text.contains("::") ? text.substring(0, text.indexOf("::")) : text;
      String tail = text.substring(head.length());
      // Clauses are tried in the order they are returned and the first match wins; wildcard
      // clauses never match here and are only passed on below.
      for (RbsUseClauseType clause : useClauses) {
        Fqn imported = switch (clause) {
          // An import matches when its FQN's getName() equals the head, and an alias matches on
          // its alias name.
          case RbsUseClauseType.Import it -> it.fqn().getName().equals(head) ? it.fqn() : null;
          case RbsUseClauseType.Alias it -> it.name().equals(head) ? it.fqn() : null;
          case RbsUseClauseType.Wildcard ignored -> null;
        };
        // The tail is appended to the joined text of the imported FQN, and the type arguments are
        // kept.
        if (imported != null) return new RbsQualifiedNameTypeSignature(Fqn.of(imported.join(true) + tail), arguments);
      }
    }
    List<RbsUseClauseType.Wildcard> wildcards = useClauses.stream()
      .filter(RbsUseClauseType.Wildcard.class::isInstance).map(RbsUseClauseType.Wildcard.class::cast).toList();
    // A name that matches nothing is left for later resolution relative to the enclosing
    // container, and it carries only the wildcard clauses.
    return new RbsQualifiedNameReferenceSignature(wildcards, getContainerFqn(name), text, arguments);
  }

  private static @Nullable RbsTypeSignature findTypeVariable(@NotNull PsiElement element, @NotNull String name) {
    // Walks up through the parents and stops before the file.
    for (PsiElement e = element.getParent(); e != null && !(e instanceof PsiFile); e = e.getParent()) {
      if (e instanceof RbsMethodType methodType) {
        // A method type is checked before any container around it, so a method-level T shadows a
        // container T of the same name.
        int index = indexOf(methodType.getTypeParamIdentifiers(), name);
        if (index >= 0) return new RbsTypeVariableReferenceSignature(ReferenceType.METHOD_VARIABLE, name, index);
      }
      if (e instanceof RbsContainerDeclarationElement || e instanceof RbsTypeDeclarationElement) {
        // The cast requires every container and type declaration element to implement
        // RbsModuleTypeParamsOwner.
        int index = indexOf(((RbsModuleTypeParamsOwner)e).getModuleTypeParamIdentifiers(), name);
        // The search stops at the innermost container or type declaration, so a parameter of an
        // outer class is not visible in a nested one.
        if (index < 0) return null;
        // The index is the parameter's position, so V in [K, V] gets 1.
        return new RbsTypeVariableReferenceSignature(
          e instanceof RbsTypeDeclarationElement ? ReferenceType.TYPE_ALIAS_VARIABLE : ReferenceType.CONTAINER_VARIABLE, name, index);
      }
    }
    return null;
  }

  private static int indexOf(@NotNull List<? extends @Nullable PsiElement> identifiers, @NotNull String name) {
    for (int i = 0; i < identifiers.size(); i++) {
      PsiElement identifier = identifiers.get(i);
      // Null identifiers are skipped but still counted, so the result is a position in the full
      // parameter list.
      if (identifier != null && identifier.getText().equals(name)) return i;
    }
    return -1;
  }

  /**
   * Signature of a proc type or of a block's function type: {@code (params) [self: T] ?{ block } -> R}.
   */
  public static @NotNull RbsProcTypeSignature getFunctionSignature(@NotNull PsiElement function, @Nullable PsiElement block,
                                                                   @Nullable RbsSimpleType returnType) {
    List<RbsProcTypeSignature.Parameter> parameters = new ArrayList<>();
    // The function may be a proc type or a block's simple function type; its parameters are read
    // from direct children in source order.
    for (RbsParam param : children(function, RbsParam.class)) {
      IElementType first = param.getFirstChild().getNode().getElementType();
      String variable = getUnquotedText(findChild(param, RBS_VAR_NAME));
      if (param instanceof RbsKeywordParam keywordParam) {
        // The keyword name text includes its colon, so one trailing character is dropped: name:
        // gives name.
        String keyword = keywordParam.getKeywordName().getText();
        parameters.add(new RbsProcTypeSignature.Parameter(
          first == RBS_KQUESTION ? ParameterType.KEYWORD_OPTIONAL : ParameterType.KEYWORD_REQUIRED,
          keyword.substring(0, keyword.length() - 1), signature(param.getType()), variable));
        continue;
      }
      // The first token sets the kind: RBS_KSTAR2 is a keyword rest, RBS_KSTAR a positional rest,
      // RBS_KQUESTION an optional positional, and anything else a required one.
      ParameterType parameterType = first == RBS_KSTAR2 ? ParameterType.KEYWORD_REST
                                    : first == RBS_KSTAR ? ParameterType.POSITIONAL_REST
                                    : first == RBS_KQUESTION ? ParameterType.POSITIONAL_OPTIONAL : ParameterType.POSITIONAL_REQUIRED;
      parameters.add(new RbsProcTypeSignature.Parameter(parameterType, null, signature(param.getType()), variable));
    }
    // Without a self type binding, the self type stays null; a binding that lacks a type gives
    // UNTYPED.
    PsiElement binding = findChild(function, RBS_SELF_TYPE_BINDING);
    RbsTypeSignature self = binding != null ? signature(PsiTreeUtil.getChildOfType(binding, RbsType.class)) : null;
    PsiElement blockFunction = block != null ? findChild(block, RBS_SIMPLE_FUNCTION_TYPE) : null;
    // The block's function is handled recursively, with no block of its own and with its first
    // RbsSimpleType child as the return type.
    RbsProcTypeSignature blockSignature = blockFunction != null
      ? getFunctionSignature(blockFunction, null, PsiTreeUtil.getChildOfType(blockFunction, RbsSimpleType.class)) : null;
    // The second argument is true when RBS_KDOT3 or RBS_KQUESTION is a direct child of the
    // function. The block is optional when RBS_KQUESTION is a direct child of the block, and a
    // missing return type becomes UNTYPED.
    return new RbsProcTypeSignature(parameters, hasChild(function, RBS_KDOT3) || hasChild(function, RBS_KQUESTION), self, blockSignature,
                                    block != null && hasChild(block, RBS_KQUESTION), signature(returnType));
  }
}
