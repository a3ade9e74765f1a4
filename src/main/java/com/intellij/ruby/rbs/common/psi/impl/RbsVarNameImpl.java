/*
 * Wraps the parse-tree node of an RBS variable name with no behaviour beyond routing RBS visitors
 * to their var-name callback.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsVarName;

import org.jetbrains.annotations.NotNull;

public class RbsVarNameImpl extends ASTWrapperPsiElement implements RbsVarName {
  public RbsVarNameImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Non-RBS visitors fall back to the platform's default element dispatch.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitVarName(this);
    else super.accept(visitor);
  }
}
