/*
 * AST-backed PSI element for one module type parameter. It exposes the parameter's bound and its
 * default type both as PSI and as type signatures, which RbsPsiImplUtil.getTypeParameters copies
 * into each RbsTypeParameter.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsDefaultType;
import com.intellij.ruby.rbs.common.psi.api.RbsGenericsBoundElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleTypeParam;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsModuleTypeParamImpl extends ASTWrapperPsiElement implements RbsModuleTypeParam {
  public RbsModuleTypeParamImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors get visitModuleTypeParam; others get the default dispatch.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitModuleTypeParam(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsGenericsBoundElement getGenericsBound() {
    return PsiTreeUtil.getChildOfType(this, RbsGenericsBoundElement.class);
  }

  @Override
  public @Nullable RbsDefaultType getDefaultType() {
    return PsiTreeUtil.getChildOfType(this, RbsDefaultType.class);
  }

  @Override
  public @Nullable RbsTypeSignature getUpperBoundTypeSignature() {
    RbsGenericsBoundElement bound = getGenericsBound();
    // Null means there is no bound at all, while a bound whose type is missing gives UNTYPED
    // through RbsPsiImplUtil.signature, so callers can tell the two cases apart.
    return bound != null ? RbsPsiImplUtil.signature(bound.getType()) : null;
  }

  @Override
  public @Nullable RbsTypeSignature getDefaultTypeTypeSignature() {
    RbsDefaultType defaultType = getDefaultType();
    // Follows the same rule as the upper bound: null without a default clause, and UNTYPED when
    // the clause lacks a type.
    return defaultType != null ? RbsPsiImplUtil.signature(defaultType.getType()) : null;
  }
}
