/*
 * Wraps the parse-tree node of an RBS simple type and answers structural questions about it: which
 * kind of child it holds (qualified name, proc, record, nested type, type list, class name),
 * whether it is a singleton or tuple form, and whether it sits where container type variables are
 * in scope. Each child getter looks only at direct children and returns the first match or null,
 * so at most one of each kind is seen. The type signature is built by a shared helper rather than
 * here.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeDeclaration;
import com.intellij.ruby.rbs.common.psi.api.RbsClassName;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsExtendCallElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodDeclaration;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleInclusionCallElement;
import com.intellij.ruby.rbs.common.psi.api.RbsProcType;
import com.intellij.ruby.rbs.common.psi.api.RbsQualifiedName;
import com.intellij.ruby.rbs.common.psi.api.RbsRecordType;
import com.intellij.ruby.rbs.common.psi.api.RbsSimpleType;
import com.intellij.ruby.rbs.common.psi.api.RbsStatementElement;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeList;
import com.intellij.ruby.rbs.common.psi.api.RbsVariableDeclaration;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsSimpleTypeImpl extends ASTWrapperPsiElement implements RbsSimpleType {
  public RbsSimpleTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitSimpleType(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsQualifiedName getQualifiedName() {
    // Null unless a qualified name is a direct child; the proc, record, nested-type and type-list
    // getters below follow the same first-direct-child rule.
    return PsiTreeUtil.getChildOfType(this, RbsQualifiedName.class);
  }

  @Override
  public @Nullable RbsProcType getProcType() {
    return PsiTreeUtil.getChildOfType(this, RbsProcType.class);
  }

  @Override
  public @Nullable RbsRecordType getRecordType() {
    return PsiTreeUtil.getChildOfType(this, RbsRecordType.class);
  }

  @Override
  public @Nullable RbsType getType() {
    return PsiTreeUtil.getChildOfType(this, RbsType.class);
  }

  @Override
  public @Nullable RbsTypeList getTypeList() {
    return PsiTreeUtil.getChildOfType(this, RbsTypeList.class);
  }

  /**
   * Not part of the interface contract, unlike its neighbours; callers must hold this
   * implementation type to use it.
   */
  public @Nullable RbsClassName getClassName() {
    return PsiTreeUtil.getChildOfType(this, RbsClassName.class);
  }

  @Override
  public @NotNull List<RbsType> getTypeListElements() {
    RbsTypeList list = getTypeList();
    // A missing type list gives an immutable empty list, so a bare name such as Foo yields no
    // elements while Foo[A, B] yields two.
    return list != null ? list.getTypeList() : List.of();
  }

  @Override
  public boolean isSingleton() {
    // True when a direct child token has the singleton keyword type, as tested by the shared
    // helper.
    return RbsPsiImplUtil.hasChild(this, RbsElementTypesGenerated.RBS_KSINGLETON);
  }

  @Override
  public boolean isTuple() {
    var first = getFirstChild().getNode().getElementType();
    // Decided only by the kind of the first child token: a left bracket or the RBS_TOPERATOR token
    // marks a tuple; any other first token does not.
    return first == RbsElementTypesGenerated.RBS_KLBRACKET || first == RbsElementTypesGenerated.RBS_TOPERATOR;
  }

  /**
   * @return whether the type may refer to type variables of the container: in its header or in its instance members
   */
  public boolean isInstanceContext() {
    // Walks outward from the parent and lets the first relevant ancestor decide; reaching the file
    // without a decision yields false.
    for (PsiElement e = getParent(); e != null && !(e instanceof PsiFile); e = e.getParent()) {
      // A container reached directly means the type is in the container's header, so its type
      // variables are visible.
      if (e instanceof RbsContainerDeclarationElement) return true;
      // A method answers true if any of its declaration kinds is the instance kind, so a
      // declaration that is both instance and singleton still counts.
      if (e instanceof RbsMethodDeclaration method) return method.getDeclarationTypes().contains(RbsDeclarationType.INSTANCE_DECLARATION);
      if (e instanceof RbsAttributeDeclaration attribute) return attribute.getDeclarationType() == RbsDeclarationType.INSTANCE_DECLARATION;
      if (e instanceof RbsVariableDeclaration variable) return variable.getDeclarationType() == RbsDeclarationType.INSTANCE_DECLARATION;
      // Read as (statement and not a module inclusion call) or extend call: other statements stop
      // the walk with false, while a module inclusion such as include Foo[T] is passed through so
      // the enclosing container returns true; an extend call is always false.
      if (e instanceof RbsStatementElement && !(e instanceof RbsModuleInclusionCallElement) || e instanceof RbsExtendCallElement) return false;
    }
    return false;
  }

  @Override
  public @NotNull RbsTypeSignature getTypeSignature() {
    // Delegates to the shared helper, keeping the signature logic outside this class.
    return RbsPsiImplUtil.getSimpleTypeSignature(this);
  }
}
