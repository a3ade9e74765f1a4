/*
 * Central table of RBS element types, plus a factory that turns parse-tree nodes into PSI
 * elements. Composite node types come first: sixteen reuse the singleton element-type classes, and
 * the rest are plain RbsElementType instances created here. Keyword and punctuation tokens follow,
 * whose debug names are their source text, then identifier and literal tokens. Factory maps
 * composite types to PSI implementation constructors, and createElement falls back to a generic
 * wrapper for any type missing from the map.
 */
package com.intellij.ruby.rbs.common.psi.tree;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.impl.*;

import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Interface fields are implicitly public static final, so each type is created once when the
 * interface is initialised. The rest of the code compares these types with ==, so each constant
 * must stay a single shared object.
 */
public interface RbsElementTypesGenerated {
  /**
   * These sixteen reuse the singleton instances, so RBS_CLASS_DECL and
   * RbsClassDeclarationElementType.INSTANCE are the same object and can be used interchangeably in
   * comparisons. Their debug names come from the singleton classes; for example, RBS_USE_CLS
   * reports USE_CLS.
   */
  IElementType RBS_ALIAS_MEMBER = RbsAliasDeclarationElementType.INSTANCE;
  IElementType RBS_ATTRIBUTE_MEMBER = RbsAttributeDeclarationElementType.INSTANCE;
  IElementType RBS_CLASS_ALIAS = RbsClassAliasDeclarationElementType.INSTANCE;
  IElementType RBS_CLASS_DECL = RbsClassDeclarationElementType.INSTANCE;
  IElementType RBS_CONST_DECL = RbsConstantDeclarationElementType.INSTANCE;
  IElementType RBS_EXTEND_MEMBER = RbsExtendCallElementType.INSTANCE;
  IElementType RBS_GLOBAL_DECL = RbsGlobalDeclarationElementType.INSTANCE;
  IElementType RBS_INCLUDE_MEMBER = RbsIncludeCallElementType.INSTANCE;
  IElementType RBS_INTERFACE_DECL = RbsInterfaceDeclarationElementType.INSTANCE;
  IElementType RBS_METHOD_MEMBER = RbsMethodDeclarationElementType.INSTANCE;
  IElementType RBS_MODULE_ALIAS = RbsModuleAliasDeclarationElementType.INSTANCE;
  IElementType RBS_MODULE_DECL = RbsModuleDeclarationElementType.INSTANCE;
  IElementType RBS_PREPEND_MEMBER = RbsPrependCallElementType.INSTANCE;
  IElementType RBS_TYPE_DECL = RbsTypeDeclarationElementType.INSTANCE;
  IElementType RBS_USE_CLS = RbsUseClauseElementType.INSTANCE;
  IElementType RBS_VAR_TYPE_MEMBER = RbsVariableDeclarationElementType.INSTANCE;
  /**
   * Each of these is a fresh RbsElementType. Creating another one with the same debug name
   * elsewhere would give a distinct type that never matches these by identity.
   */
  IElementType RBS_ALIAS_SOURCE = new RbsElementType("ALIAS_SOURCE");
  IElementType RBS_ALIAS_TARGET = new RbsElementType("ALIAS_TARGET");
  IElementType RBS_AND_TYPE = new RbsElementType("AND_TYPE");
  IElementType RBS_BLOCK = new RbsElementType("BLOCK");
  IElementType RBS_CLASS_NAME = new RbsElementType("CLASS_NAME");
  IElementType RBS_DECLARATION_MEMBERS = new RbsElementType("DECLARATION_MEMBERS");
  IElementType RBS_DEFAULT_TYPE = new RbsElementType("DEFAULT_TYPE");
  IElementType RBS_GENERICS_BOUND = new RbsElementType("GENERICS_BOUND");
  IElementType RBS_INTERFACE_NAME = new RbsElementType("INTERFACE_NAME");
  IElementType RBS_KEYWORD_NAME = new RbsElementType("KEYWORD_NAME");
  IElementType RBS_KEYWORD_PARAM = new RbsElementType("KEYWORD_PARAM");
  IElementType RBS_METHOD_NAME = new RbsElementType("METHOD_NAME");
  IElementType RBS_METHOD_TYPE = new RbsElementType("METHOD_TYPE");
  IElementType RBS_METHOD_TYPE_MORE = new RbsElementType("METHOD_TYPE_MORE");
  IElementType RBS_METHOD_TYPE_PARAM = new RbsElementType("METHOD_TYPE_PARAM");
  IElementType RBS_METHOD_TYPE_PARAMS = new RbsElementType("METHOD_TYPE_PARAMS");
  IElementType RBS_MODULE_SELF_TYPE = new RbsElementType("MODULE_SELF_TYPE");
  IElementType RBS_MODULE_TYPE_PARAM = new RbsElementType("MODULE_TYPE_PARAM");
  IElementType RBS_MODULE_TYPE_PARAMS = new RbsElementType("MODULE_TYPE_PARAMS");
  IElementType RBS_NAMESPACE = new RbsElementType("NAMESPACE");
  IElementType RBS_OR_TYPE = new RbsElementType("OR_TYPE");
  IElementType RBS_PARAM = new RbsElementType("PARAM");
  /**
   * PRIVATE_MEMBER and PUBLIC_MEMBER are composite types, separate from the keyword tokens
   * RBS_KPRIVATE and RBS_KPUBLIC below. RbsPsiUtil.getDeclarationVisibility checks both pairs.
   */
  IElementType RBS_PRIVATE_MEMBER = new RbsElementType("PRIVATE_MEMBER");
  IElementType RBS_PROC_TYPE = new RbsElementType("PROC_TYPE");
  IElementType RBS_PUBLIC_MEMBER = new RbsElementType("PUBLIC_MEMBER");
  IElementType RBS_QUALIFIED_NAME = new RbsElementType("QUALIFIED_NAME");
  IElementType RBS_RECORD_FIELD = new RbsElementType("RECORD_FIELD");
  IElementType RBS_RECORD_TYPE = new RbsElementType("RECORD_TYPE");
  IElementType RBS_SELF_TYPE_BINDING = new RbsElementType("SELF_TYPE_BINDING");
  IElementType RBS_SIMPLE_FUNCTION_TYPE = new RbsElementType("SIMPLE_FUNCTION_TYPE");
  IElementType RBS_SIMPLE_TYPE = new RbsElementType("SIMPLE_TYPE");
  IElementType RBS_SUPER_CLASS = new RbsElementType("SUPER_CLASS");
  IElementType RBS_TYPE_ALIAS_NAME = new RbsElementType("TYPE_ALIAS_NAME");
  IElementType RBS_TYPE_LIST = new RbsElementType("TYPE_LIST");
  IElementType RBS_USE_ALIAS = new RbsElementType("USE_ALIAS");
  IElementType RBS_USE_DIRECTIVE = new RbsElementType("USE_DIRECTIVE");
  IElementType RBS_USE_NAMESPACE_WILDCARD = new RbsElementType("USE_NAMESPACE_WILDCARD");
  IElementType RBS_VAR_NAME = new RbsElementType("VAR_NAME");

  /**
   * Keyword and punctuation token types use the literal source text as debug name, so RBS_KARROW
   * prints as -> and RBS_KSELFQ as self?.
   */
  IElementType RBS_KALIAS = new RbsElementType("alias");
  IElementType RBS_KAS = new RbsElementType("as");
  IElementType RBS_KATTRACCESSOR = new RbsElementType("attr_accessor");
  IElementType RBS_KATTRREADER = new RbsElementType("attr_reader");
  IElementType RBS_KATTRWRITER = new RbsElementType("attr_writer");
  IElementType RBS_KBOOL = new RbsElementType("bool");
  IElementType RBS_KBOT = new RbsElementType("bot");
  IElementType RBS_KCLASS = new RbsElementType("class");
  IElementType RBS_KDEF = new RbsElementType("def");
  IElementType RBS_KEND = new RbsElementType("end");
  IElementType RBS_KEXTEND = new RbsElementType("extend");
  IElementType RBS_KFALSE = new RbsElementType("false");
  IElementType RBS_KIN = new RbsElementType("in");
  IElementType RBS_KINCLUDE = new RbsElementType("include");
  IElementType RBS_KINSTANCE = new RbsElementType("instance");
  IElementType RBS_KINTERFACE = new RbsElementType("interface");
  IElementType RBS_KMODULE = new RbsElementType("module");
  IElementType RBS_KNIL = new RbsElementType("nil");
  IElementType RBS_KOUT = new RbsElementType("out");
  IElementType RBS_KPREPEND = new RbsElementType("prepend");
  IElementType RBS_KPRIVATE = new RbsElementType("private");
  IElementType RBS_KPUBLIC = new RbsElementType("public");
  IElementType RBS_KSELF = new RbsElementType("self");
  /**
   * self? has its own token type, separate from RBS_KSELF. RbsTokenSets.KEYWORDS lists RBS_KSELF
   * but not this one.
   */
  IElementType RBS_KSELFQ = new RbsElementType("self?");
  IElementType RBS_KSINGLETON = new RbsElementType("singleton");
  IElementType RBS_KTODO = new RbsElementType("__todo__");
  IElementType RBS_KTOP = new RbsElementType("top");
  IElementType RBS_KTRUE = new RbsElementType("true");
  IElementType RBS_KTYPE = new RbsElementType("type");
  IElementType RBS_KUNCHECKED = new RbsElementType("unchecked");
  IElementType RBS_KUNTYPED = new RbsElementType("untyped");
  IElementType RBS_KUSE = new RbsElementType("use");
  IElementType RBS_KVOID = new RbsElementType("void");
  IElementType RBS_KLPAREN = new RbsElementType("(");
  IElementType RBS_KRPAREN = new RbsElementType(")");
  IElementType RBS_KLBRACKET = new RbsElementType("[");
  IElementType RBS_KRBRACKET = new RbsElementType("]");
  IElementType RBS_KLBRACE = new RbsElementType("{");
  IElementType RBS_KRBRACE = new RbsElementType("}");
  IElementType RBS_KCOMMA = new RbsElementType(",");
  IElementType RBS_KBAR = new RbsElementType("|");
  IElementType RBS_KAMP = new RbsElementType("&");
  IElementType RBS_KHAT = new RbsElementType("^");
  IElementType RBS_KARROW = new RbsElementType("->");
  IElementType RBS_KFATARROW = new RbsElementType("=>");
  IElementType RBS_KQUESTION = new RbsElementType("?");
  IElementType RBS_KSTAR = new RbsElementType("*");
  /**
   * Multi-character punctuation such as **, ... and :: has token types separate from *, . and :.
   * RbsPsiUtil compares previous leaves against RBS_KCOLON2 and RBS_KDOT directly.
   */
  IElementType RBS_KSTAR2 = new RbsElementType("**");
  IElementType RBS_KDOT = new RbsElementType(".");
  IElementType RBS_KDOT3 = new RbsElementType("...");
  IElementType RBS_KCOLON = new RbsElementType(":");
  IElementType RBS_KCOLON2 = new RbsElementType("::");
  IElementType RBS_KLT = new RbsElementType("<");
  IElementType RBS_KEQ = new RbsElementType("=");
  /**
   * Variable-text tokens carry lexer-style names: identifiers of several kinds, strings, symbols,
   * integers, comments and annotations.
   */
  IElementType RBS_TLIDENT = new RbsElementType("tLIDENT");
  IElementType RBS_TUIDENT = new RbsElementType("tUIDENT");
  IElementType RBS_TINTERFACEIDENT = new RbsElementType("tINTERFACEIDENT");
  IElementType RBS_TGLOBALIDENT = new RbsElementType("tGLOBALIDENT");
  IElementType RBS_TIVAR = new RbsElementType("tIVAR");
  IElementType RBS_TCVAR = new RbsElementType("tCVAR");
  IElementType RBS_TQUOTEDIDENT = new RbsElementType("tQUOTEDIDENT");
  IElementType RBS_TOPERATOR = new RbsElementType("tOPERATOR");
  IElementType RBS_TSTRING = new RbsElementType("tSTRING");
  IElementType RBS_TSYMBOL = new RbsElementType("tSYMBOL");
  IElementType RBS_TINTEGER = new RbsElementType("tINTEGER");
  /**
   * tCOMMENT and tANNOTATION together form RbsTokenSets.COMMENTS, and both also appear in the
   * keyword-completion location blacklist there.
   */
  IElementType RBS_TCOMMENT = new RbsElementType("tCOMMENT");
  IElementType RBS_TANNOTATION = new RbsElementType("tANNOTATION");

  /**
   * Holds no state beyond the immutable constructor map; the private constructor prevents
   * instances.
   */
  final class Factory {
    /**
     * Map.ofEntries builds an immutable map and throws during class initialisation if a key
     * repeats, so each element type may appear only once. RBS_PRIVATE_MEMBER and RBS_PUBLIC_MEMBER
     * share RbsVisibilityMemberImpl. RBS_METHOD_TYPE_PARAM, RBS_METHOD_TYPE_PARAMS,
     * RBS_SELF_TYPE_BINDING and every token type have no entry, so their nodes take the default
     * path in createElement.
     */
    private static final Map<IElementType, Function<ASTNode, PsiElement>> CONSTRUCTORS = Map.ofEntries(
      Map.entry(RBS_ALIAS_MEMBER, RbsAliasMemberImpl::new),
      Map.entry(RBS_ATTRIBUTE_MEMBER, RbsAttributeMemberImpl::new),
      Map.entry(RBS_CLASS_ALIAS, RbsClassAliasImpl::new),
      Map.entry(RBS_CLASS_DECL, RbsClassDeclImpl::new),
      Map.entry(RBS_CONST_DECL, RbsConstDeclImpl::new),
      Map.entry(RBS_EXTEND_MEMBER, RbsExtendMemberImpl::new),
      Map.entry(RBS_GLOBAL_DECL, RbsGlobalDeclImpl::new),
      Map.entry(RBS_INCLUDE_MEMBER, RbsIncludeMemberImpl::new),
      Map.entry(RBS_INTERFACE_DECL, RbsInterfaceDeclImpl::new),
      Map.entry(RBS_METHOD_MEMBER, RbsMethodMemberImpl::new),
      Map.entry(RBS_MODULE_ALIAS, RbsModuleAliasImpl::new),
      Map.entry(RBS_MODULE_DECL, RbsModuleDeclImpl::new),
      Map.entry(RBS_PREPEND_MEMBER, RbsPrependMemberImpl::new),
      Map.entry(RBS_PRIVATE_MEMBER, RbsVisibilityMemberImpl::new),
      Map.entry(RBS_PUBLIC_MEMBER, RbsVisibilityMemberImpl::new),
      Map.entry(RBS_TYPE_DECL, RbsTypeDeclImpl::new),
      Map.entry(RBS_USE_CLS, RbsUseClsImpl::new),
      Map.entry(RBS_VAR_TYPE_MEMBER, RbsVarTypeMemberImpl::new),
      Map.entry(RBS_ALIAS_SOURCE, RbsAliasSourceImpl::new),
      Map.entry(RBS_ALIAS_TARGET, RbsAliasTargetImpl::new),
      Map.entry(RBS_AND_TYPE, RbsAndTypeImpl::new),
      Map.entry(RBS_BLOCK, RbsBlockImpl::new),
      Map.entry(RBS_CLASS_NAME, RbsClassNameImpl::new),
      Map.entry(RBS_DECLARATION_MEMBERS, RbsDeclarationMembersImpl::new),
      Map.entry(RBS_DEFAULT_TYPE, RbsDefaultTypeImpl::new),
      Map.entry(RBS_GENERICS_BOUND, RbsGenericsBoundImpl::new),
      Map.entry(RBS_INTERFACE_NAME, RbsInterfaceNameImpl::new),
      Map.entry(RBS_KEYWORD_NAME, RbsKeywordNameImpl::new),
      Map.entry(RBS_KEYWORD_PARAM, RbsKeywordParamImpl::new),
      Map.entry(RBS_METHOD_NAME, RbsMethodNameImpl::new),
      Map.entry(RBS_METHOD_TYPE, RbsMethodTypeImpl::new),
      Map.entry(RBS_METHOD_TYPE_MORE, RbsMethodTypeMoreImpl::new),
      Map.entry(RBS_MODULE_SELF_TYPE, RbsModuleSelfTypeImpl::new),
      Map.entry(RBS_MODULE_TYPE_PARAM, RbsModuleTypeParamImpl::new),
      Map.entry(RBS_MODULE_TYPE_PARAMS, RbsModuleTypeParamsImpl::new),
      Map.entry(RBS_NAMESPACE, RbsNamespaceImpl::new),
      Map.entry(RBS_OR_TYPE, RbsOrTypeImpl::new),
      Map.entry(RBS_PARAM, RbsParamImpl::new),
      Map.entry(RBS_PROC_TYPE, RbsProcTypeImpl::new),
      Map.entry(RBS_QUALIFIED_NAME, RbsQualifiedNameImpl::new),
      Map.entry(RBS_RECORD_FIELD, RbsRecordFieldImpl::new),
      Map.entry(RBS_RECORD_TYPE, RbsRecordTypeImpl::new),
      Map.entry(RBS_SIMPLE_FUNCTION_TYPE, RbsSimpleFunctionTypeImpl::new),
      Map.entry(RBS_SIMPLE_TYPE, RbsSimpleTypeImpl::new),
      Map.entry(RBS_SUPER_CLASS, RbsSuperClassImpl::new),
      Map.entry(RBS_TYPE_ALIAS_NAME, RbsTypeAliasNameImpl::new),
      Map.entry(RBS_TYPE_LIST, RbsTypeListImpl::new),
      Map.entry(RBS_USE_ALIAS, RbsUseAliasImpl::new),
      Map.entry(RBS_USE_DIRECTIVE, RbsUseDirectiveImpl::new),
      Map.entry(RBS_USE_NAMESPACE_WILDCARD, RbsUseNamespaceWildcardImpl::new),
      Map.entry(RBS_VAR_NAME, RbsVarNameImpl::new));

    private Factory() {
    }

    /**
     * Looks up the node's element type and applies the matching constructor to the node.
     * getOrDefault supplies ASTWrapperPsiElement::new for unmapped types, so the result is never
     * null and every call builds a new element. For example, an RBS_CLASS_DECL node yields a new
     * RbsClassDeclImpl, and an RBS_SELF_TYPE_BINDING node yields a plain ASTWrapperPsiElement.
     */
    public static @NotNull PsiElement createElement(@NotNull ASTNode node) {
      return CONSTRUCTORS.getOrDefault(node.getElementType(), ASTWrapperPsiElement::new).apply(node);
    }
  }
}
