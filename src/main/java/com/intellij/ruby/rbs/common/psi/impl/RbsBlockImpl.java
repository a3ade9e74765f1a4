/*
 * AST-backed PSI element for a block, exposing the simple function type that describes the block's
 * parameters and return type.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsBlock;
import com.intellij.ruby.rbs.common.psi.api.RbsSimpleFunctionType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsBlockImpl extends ASTWrapperPsiElement implements RbsBlock {
  public RbsBlockImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors receive visitBlock; others use the default dispatch.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitBlock(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsSimpleFunctionType getSimpleFunctionType() {
    // Returns the first direct child of this class, or null; RbsPsiImplUtil.getFunctionSignature
    // finds the same child by element type instead of calling this getter.
    return PsiTreeUtil.getChildOfType(this, RbsSimpleFunctionType.class);
  }
}
