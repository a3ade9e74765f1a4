/*
 * AST-backed PSI element for a bracketed list of module type parameters, exposing them in
 * declaration order.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleTypeParam;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleTypeParams;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RbsModuleTypeParamsImpl extends ASTWrapperPsiElement implements RbsModuleTypeParams {
  public RbsModuleTypeParamsImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Dispatches to visitModuleTypeParams for RBS visitors.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitModuleTypeParams(this);
    else super.accept(visitor);
  }

  @Override
  public @NotNull List<RbsModuleTypeParam> getModuleTypeParamList() {
    // Returns direct children only, in declaration order, or an empty list when none were parsed.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RbsModuleTypeParam.class);
  }
}
