/*
 * Typed visitor for RBS PSI elements. Each method takes one element kind and by default forwards
 * it to the handler of a more general kind. Every chain ends at visitPsiElement and then the
 * platform's visitElement. Overriding a general handler therefore also catches every narrower kind
 * routed through it. Overriding a narrow handler without calling super cuts that element off from
 * the handlers further along its chain. The class keeps no state, so one instance can be passed to
 * any number of accept calls.
 */
package com.intellij.ruby.rbs.common.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasMember;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasSource;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasTarget;
import com.intellij.ruby.rbs.common.psi.api.RbsAndType;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeMember;
import com.intellij.ruby.rbs.common.psi.api.RbsBlock;
import com.intellij.ruby.rbs.common.psi.api.RbsClassAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsClassDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsClassDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsClassName;
import com.intellij.ruby.rbs.common.psi.api.RbsConstDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsConstantDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsDeclarationMembers;
import com.intellij.ruby.rbs.common.psi.api.RbsDefaultType;
import com.intellij.ruby.rbs.common.psi.api.RbsExtendCallElement;
import com.intellij.ruby.rbs.common.psi.api.RbsExtendMember;
import com.intellij.ruby.rbs.common.psi.api.RbsGenericsBoundElement;
import com.intellij.ruby.rbs.common.psi.api.RbsGlobalDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsGlobalDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsIncludeCallElement;
import com.intellij.ruby.rbs.common.psi.api.RbsIncludeMember;
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceName;
import com.intellij.ruby.rbs.common.psi.api.RbsKeywordName;
import com.intellij.ruby.rbs.common.psi.api.RbsKeywordParam;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodMember;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodType;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodTypeMore;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleSelfType;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleSelfTypeElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleTypeParam;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleTypeParams;
import com.intellij.ruby.rbs.common.psi.api.RbsNamespace;
import com.intellij.ruby.rbs.common.psi.api.RbsOrType;
import com.intellij.ruby.rbs.common.psi.api.RbsParam;
import com.intellij.ruby.rbs.common.psi.api.RbsPrependCallElement;
import com.intellij.ruby.rbs.common.psi.api.RbsPrependMember;
import com.intellij.ruby.rbs.common.psi.api.RbsProcType;
import com.intellij.ruby.rbs.common.psi.api.RbsQualifiedName;
import com.intellij.ruby.rbs.common.psi.api.RbsRecordField;
import com.intellij.ruby.rbs.common.psi.api.RbsRecordType;
import com.intellij.ruby.rbs.common.psi.api.RbsSimpleFunctionType;
import com.intellij.ruby.rbs.common.psi.api.RbsSimpleType;
import com.intellij.ruby.rbs.common.psi.api.RbsSuperClass;
import com.intellij.ruby.rbs.common.psi.api.RbsSuperClassElement;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeAliasName;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeList;
import com.intellij.ruby.rbs.common.psi.api.RbsUseAlias;
import com.intellij.ruby.rbs.common.psi.api.RbsUseClauseElement;
import com.intellij.ruby.rbs.common.psi.api.RbsUseCls;
import com.intellij.ruby.rbs.common.psi.api.RbsUseDirective;
import com.intellij.ruby.rbs.common.psi.api.RbsUseNamespaceWildcard;
import com.intellij.ruby.rbs.common.psi.api.RbsVarName;
import com.intellij.ruby.rbs.common.psi.api.RbsVarTypeMember;
import com.intellij.ruby.rbs.common.psi.api.RbsVariableDeclarationElement;

import org.jetbrains.annotations.NotNull;

public class RbsPsiVisitor extends PsiElementVisitor {
  /**
   * Receives alias declarations directly and, by default, every RbsAliasMember forwarded from
   * visitAliasMember, then hands both on to visitPsiElement.
   */
  public void visitAliasDeclarationElement(@NotNull RbsAliasDeclarationElement o) {
    visitPsiElement(o);
  }

  public void visitAliasMember(@NotNull RbsAliasMember o) {
    visitAliasDeclarationElement(o);
  }

  public void visitAliasSource(@NotNull RbsAliasSource o) {
    visitPsiElement(o);
  }

  public void visitAliasTarget(@NotNull RbsAliasTarget o) {
    visitPsiElement(o);
  }

  /**
   * Takes two steps, visitType then visitPsiElement, so an override of visitType sees this node
   * unless this method is overridden without super.
   */
  public void visitAndType(@NotNull RbsAndType o) {
    visitType(o);
  }

  public void visitAttributeDeclarationElement(@NotNull RbsAttributeDeclarationElement o) {
    visitPsiElement(o);
  }

  /**
   * Attribute members reach visitAttributeDeclarationElement first, so code there handles them
   * unless this handler is overridden without calling super.
   */
  public void visitAttributeMember(@NotNull RbsAttributeMember o) {
    visitAttributeDeclarationElement(o);
  }

  public void visitBlock(@NotNull RbsBlock o) {
    visitPsiElement(o);
  }

  /**
   * Class aliases go straight to visitPsiElement; unlike class declarations they never reach
   * visitContainerDeclarationElement.
   */
  public void visitClassAliasDeclarationElement(@NotNull RbsClassAliasDeclarationElement o) {
    visitPsiElement(o);
  }

  /**
   * Longest default path here: visitClassDecl, then visitClassDeclarationElement, then
   * visitContainerDeclarationElement, then visitPsiElement; stopping at any step hides the class
   * from the later ones.
   */
  public void visitClassDecl(@NotNull RbsClassDecl o) {
    visitClassDeclarationElement(o);
  }

  public void visitClassDeclarationElement(@NotNull RbsClassDeclarationElement o) {
    visitContainerDeclarationElement(o);
  }

  public void visitClassName(@NotNull RbsClassName o) {
    visitPsiElement(o);
  }

  /**
   * Constant declarations pass through visitConstantDeclarationElement before visitPsiElement.
   */
  public void visitConstDecl(@NotNull RbsConstDecl o) {
    visitConstantDeclarationElement(o);
  }

  public void visitConstantDeclarationElement(@NotNull RbsConstantDeclarationElement o) {
    visitPsiElement(o);
  }

  /**
   * Common stop for class, interface and module declarations, reached only through their
   * DeclarationElement handlers; alias declarations for classes and modules bypass it.
   */
  public void visitContainerDeclarationElement(@NotNull RbsContainerDeclarationElement o) {
    visitPsiElement(o);
  }

  /**
   * Goes directly to visitPsiElement; it is not part of any container chain.
   */
  public void visitDeclarationMembers(@NotNull RbsDeclarationMembers o) {
    visitPsiElement(o);
  }

  public void visitDefaultType(@NotNull RbsDefaultType o) {
    visitPsiElement(o);
  }

  public void visitExtendCallElement(@NotNull RbsExtendCallElement o) {
    visitPsiElement(o);
  }

  /**
   * Extend, include and prepend members each have their own call-element handler with no shared
   * parent, so catching all three needs three overrides or visitPsiElement.
   */
  public void visitExtendMember(@NotNull RbsExtendMember o) {
    visitExtendCallElement(o);
  }

  public void visitGenericsBoundElement(@NotNull RbsGenericsBoundElement o) {
    visitPsiElement(o);
  }

  /**
   * Global declarations pass through visitGlobalDeclarationElement before visitPsiElement.
   */
  public void visitGlobalDecl(@NotNull RbsGlobalDecl o) {
    visitGlobalDeclarationElement(o);
  }

  public void visitGlobalDeclarationElement(@NotNull RbsGlobalDeclarationElement o) {
    visitPsiElement(o);
  }

  public void visitIncludeCallElement(@NotNull RbsIncludeCallElement o) {
    visitPsiElement(o);
  }

  public void visitIncludeMember(@NotNull RbsIncludeMember o) {
    visitIncludeCallElement(o);
  }

  /**
   * Interface declarations share the container step with classes and modules, via
   * visitInterfaceDeclarationElement.
   */
  public void visitInterfaceDecl(@NotNull RbsInterfaceDecl o) {
    visitInterfaceDeclarationElement(o);
  }

  public void visitInterfaceDeclarationElement(@NotNull RbsInterfaceDeclarationElement o) {
    visitContainerDeclarationElement(o);
  }

  public void visitInterfaceName(@NotNull RbsInterfaceName o) {
    visitPsiElement(o);
  }

  public void visitKeywordName(@NotNull RbsKeywordName o) {
    visitPsiElement(o);
  }

  /**
   * Keyword parameters are routed as parameters, so an override of visitParam also sees them by
   * default.
   */
  public void visitKeywordParam(@NotNull RbsKeywordParam o) {
    visitParam(o);
  }

  public void visitMethodDeclarationElement(@NotNull RbsMethodDeclarationElement o) {
    visitPsiElement(o);
  }

  /**
   * Method members reach visitMethodDeclarationElement before visitPsiElement.
   */
  public void visitMethodMember(@NotNull RbsMethodMember o) {
    visitMethodDeclarationElement(o);
  }

  public void visitMethodName(@NotNull RbsMethodName o) {
    visitPsiElement(o);
  }

  public void visitMethodType(@NotNull RbsMethodType o) {
    visitPsiElement(o);
  }

  public void visitMethodTypeMore(@NotNull RbsMethodTypeMore o) {
    visitPsiElement(o);
  }

  /**
   * Like class aliases, module aliases skip the container chain and go straight to
   * visitPsiElement.
   */
  public void visitModuleAliasDeclarationElement(@NotNull RbsModuleAliasDeclarationElement o) {
    visitPsiElement(o);
  }

  /**
   * Module declarations reach the container step through visitModuleDeclarationElement.
   */
  public void visitModuleDecl(@NotNull RbsModuleDecl o) {
    visitModuleDeclarationElement(o);
  }

  public void visitModuleDeclarationElement(@NotNull RbsModuleDeclarationElement o) {
    visitContainerDeclarationElement(o);
  }

  /**
   * Routed through visitModuleSelfTypeElement, not visitType.
   */
  public void visitModuleSelfType(@NotNull RbsModuleSelfType o) {
    visitModuleSelfTypeElement(o);
  }

  public void visitModuleSelfTypeElement(@NotNull RbsModuleSelfTypeElement o) {
    visitPsiElement(o);
  }

  public void visitModuleTypeParam(@NotNull RbsModuleTypeParam o) {
    visitPsiElement(o);
  }

  public void visitModuleTypeParams(@NotNull RbsModuleTypeParams o) {
    visitPsiElement(o);
  }

  public void visitNamespace(@NotNull RbsNamespace o) {
    visitPsiElement(o);
  }

  public void visitOrType(@NotNull RbsOrType o) {
    visitType(o);
  }

  public void visitParam(@NotNull RbsParam o) {
    visitPsiElement(o);
  }

  public void visitPrependCallElement(@NotNull RbsPrependCallElement o) {
    visitPsiElement(o);
  }

  public void visitPrependMember(@NotNull RbsPrependMember o) {
    visitPrependCallElement(o);
  }

  /**
   * Proc types go directly to visitPsiElement and are not passed to visitType, and neither are
   * record, default or simple function types.
   */
  public void visitProcType(@NotNull RbsProcType o) {
    visitPsiElement(o);
  }

  public void visitQualifiedName(@NotNull RbsQualifiedName o) {
    visitPsiElement(o);
  }

  public void visitRecordField(@NotNull RbsRecordField o) {
    visitPsiElement(o);
  }

  public void visitRecordType(@NotNull RbsRecordType o) {
    visitPsiElement(o);
  }

  public void visitSimpleFunctionType(@NotNull RbsSimpleFunctionType o) {
    visitPsiElement(o);
  }

  public void visitSimpleType(@NotNull RbsSimpleType o) {
    visitType(o);
  }

  /**
   * Superclass nodes reach visitSuperClassElement before visitPsiElement.
   */
  public void visitSuperClass(@NotNull RbsSuperClass o) {
    visitSuperClassElement(o);
  }

  public void visitSuperClassElement(@NotNull RbsSuperClassElement o) {
    visitPsiElement(o);
  }

  /**
   * Shared step for the and, or and simple types, so one override here handles all three; it then
   * continues to visitPsiElement.
   */
  public void visitType(@NotNull RbsType o) {
    visitPsiElement(o);
  }

  public void visitTypeAliasName(@NotNull RbsTypeAliasName o) {
    visitPsiElement(o);
  }

  /**
   * Type declarations reach visitTypeDeclarationElement before visitPsiElement.
   */
  public void visitTypeDecl(@NotNull RbsTypeDecl o) {
    visitTypeDeclarationElement(o);
  }

  public void visitTypeDeclarationElement(@NotNull RbsTypeDeclarationElement o) {
    visitPsiElement(o);
  }

  public void visitTypeList(@NotNull RbsTypeList o) {
    visitPsiElement(o);
  }

  public void visitUseAlias(@NotNull RbsUseAlias o) {
    visitPsiElement(o);
  }

  public void visitUseClauseElement(@NotNull RbsUseClauseElement o) {
    visitPsiElement(o);
  }

  /**
   * Each use clause reaches visitUseClauseElement, while visitUseDirective, visitUseAlias and
   * visitUseNamespaceWildcard lead straight to visitPsiElement instead.
   */
  public void visitUseCls(@NotNull RbsUseCls o) {
    visitUseClauseElement(o);
  }

  public void visitUseDirective(@NotNull RbsUseDirective o) {
    visitPsiElement(o);
  }

  public void visitUseNamespaceWildcard(@NotNull RbsUseNamespaceWildcard o) {
    visitPsiElement(o);
  }

  public void visitVarName(@NotNull RbsVarName o) {
    visitPsiElement(o);
  }

  /**
   * Variable-type members are routed through visitVariableDeclarationElement.
   */
  public void visitVarTypeMember(@NotNull RbsVarTypeMember o) {
    visitVariableDeclarationElement(o);
  }

  public void visitVariableDeclarationElement(@NotNull RbsVariableDeclarationElement o) {
    visitPsiElement(o);
  }

  /**
   * Last step of every typed chain. It forwards to the platform's visitElement, which
   * RbsPsiRecursiveVisitor overrides to descend into children. Overriding this method catches
   * every RBS element that reaches any handler above by its default path.
   */
  public void visitPsiElement(@NotNull PsiElement o) {
    visitElement(o);
  }
}
