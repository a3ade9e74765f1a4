/*
 * AST-backed PSI element for a module self-type constraint: a qualified name with an optional list
 * of type arguments.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleSelfType;
import com.intellij.ruby.rbs.common.psi.api.RbsQualifiedName;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsModuleSelfTypeImpl extends ASTWrapperPsiElement implements RbsModuleSelfType {
  public RbsModuleSelfTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Dispatches to visitModuleSelfType for RBS visitors.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitModuleSelfType(this);
    else super.accept(visitor);
  }

  @Override
  public @NotNull RbsQualifiedName getQualifiedName() {
    // Requires the qualified name child; unlike getTypeList, it is not meant to return null.
    return findNotNullChildByClass(RbsQualifiedName.class);
  }

  @Override
  public @Nullable RbsTypeList getTypeList() {
    // Returns null when there are no type arguments; RbsPsiImplUtil.signatures maps that to an
    // empty list.
    return PsiTreeUtil.getChildOfType(this, RbsTypeList.class);
  }
}
