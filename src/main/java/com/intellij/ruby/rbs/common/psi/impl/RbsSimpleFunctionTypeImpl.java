/*
 * Wraps the parse-tree node of an RBS simple function type, exposing its parameters and its single
 * result type as direct children. RBS visitors get the simple-function-type callback; others use
 * the generic dispatch.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsParam;
import com.intellij.ruby.rbs.common.psi.api.RbsSimpleFunctionType;
import com.intellij.ruby.rbs.common.psi.api.RbsSimpleType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsSimpleFunctionTypeImpl extends ASTWrapperPsiElement implements RbsSimpleFunctionType {
  public RbsSimpleFunctionTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitSimpleFunctionType(this);
    else super.accept(visitor);
  }

  @Override
  public @NotNull List<RbsParam> getParamList() {
    // Direct RbsParam children in source order; a function with no parameters gives an empty list,
    // never null.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RbsParam.class);
  }

  @Override
  public @Nullable RbsSimpleType getSimpleType() {
    // First direct RbsSimpleType child, or null if there is none; nested simple types inside
    // parameters are not reached because only direct children are searched.
    return PsiTreeUtil.getChildOfType(this, RbsSimpleType.class);
  }
}
