/*
 * Wraps the parse-tree node of a comma-style list of RBS types, dispatching to the RBS visitor and
 * returning the types directly under it.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RbsTypeListImpl extends ASTWrapperPsiElement implements RbsTypeList {
  public RbsTypeListImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitTypeList(this);
    else super.accept(visitor);
  }

  @Override
  public @NotNull List<RbsType> getTypeList() {
    // Direct RbsType children in source order, so [A, B] gives A then B; an empty list, never
    // null, when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RbsType.class);
  }
}
