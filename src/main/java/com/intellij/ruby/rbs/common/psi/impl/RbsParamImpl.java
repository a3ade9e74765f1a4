/*
 * Plain function-type parameter element with no stub form; everything except visitor dispatch
 * comes from RbsParamMixin.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.mixin.RbsParamMixin;

import org.jetbrains.annotations.NotNull;

public class RbsParamImpl extends RbsParamMixin {
  public RbsParamImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors get visitParam.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitParam(this);
    else super.accept(visitor);
  }
}
