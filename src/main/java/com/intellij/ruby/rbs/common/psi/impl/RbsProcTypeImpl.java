/*
 * AST-backed PSI element for a proc type, which holds parameters, an optional block and a return
 * type. It turns them into an RbsProcTypeSignature through RbsPsiImplUtil.getFunctionSignature.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsBlock;
import com.intellij.ruby.rbs.common.psi.api.RbsParam;
import com.intellij.ruby.rbs.common.psi.api.RbsProcType;
import com.intellij.ruby.rbs.common.psi.api.RbsSimpleType;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsProcTypeImpl extends ASTWrapperPsiElement implements RbsProcType {
  public RbsProcTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Dispatches to visitProcType for RBS visitors.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitProcType(this);
    else super.accept(visitor);
  }

  @Override
  public @NotNull List<RbsParam> getParamList() {
    // Returns direct parameter children in source order; getFunctionSignature reads the same
    // children again by class.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RbsParam.class);
  }

  @Override
  public @Nullable RbsBlock getBlock() {
    return PsiTreeUtil.getChildOfType(this, RbsBlock.class);
  }

  @Override
  public @Nullable RbsSimpleType getSimpleType() {
    // The simple type child serves as the return type, and a null one makes the signature return
    // UNTYPED.
    return PsiTreeUtil.getChildOfType(this, RbsSimpleType.class);
  }

  @Override
  public @NotNull RbsProcTypeSignature getTypeSignature() {
    // Recomputed on each call from the current tree; a null block gives no block signature and
    // leaves the optional-block flag false.
    return RbsPsiImplUtil.getFunctionSignature(this, getBlock(), getSimpleType());
  }
}
