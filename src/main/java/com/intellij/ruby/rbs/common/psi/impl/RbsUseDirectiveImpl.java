/*
 * Wraps the parse-tree node of an RBS use directive and lists the individual clauses it contains,
 * in source order.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsUseCls;
import com.intellij.ruby.rbs.common.psi.api.RbsUseDirective;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RbsUseDirectiveImpl extends ASTWrapperPsiElement implements RbsUseDirective {
  public RbsUseDirectiveImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitUseDirective(this);
    else super.accept(visitor);
  }

  @Override
  public @NotNull List<RbsUseCls> getUseClsList() {
    // Direct RbsUseCls children in source order; a directive without clauses gives an empty list
    // rather than null.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RbsUseCls.class);
  }
}
