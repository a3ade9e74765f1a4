/*
 * AST-backed PSI element for the keyword part of a keyword parameter, whose whole text serves as
 * the keyword.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsKeywordName;

import org.jetbrains.annotations.NotNull;

public class RbsKeywordNameImpl extends ASTWrapperPsiElement implements RbsKeywordName {
  public RbsKeywordNameImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitKeywordName(this);
    else super.accept(visitor);
  }

  /**
   * @return the keyword with its colon
   */
  @Override
  public @NotNull PsiElement getKeyword() {
    // The element itself is returned rather than a child token, so
    // RbsPsiImplUtil.getFunctionSignature drops the last character of its text to get the bare
    // keyword.
    return this;
  }
}
