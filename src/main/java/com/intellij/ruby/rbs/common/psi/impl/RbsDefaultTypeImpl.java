/*
 * AST-backed PSI element for the default-type clause of a module type parameter; it wraps the type
 * that RbsModuleTypeParamImpl turns into a signature.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsDefaultType;
import com.intellij.ruby.rbs.common.psi.api.RbsType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsDefaultTypeImpl extends ASTWrapperPsiElement implements RbsDefaultType {
  public RbsDefaultTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Dispatches to visitDefaultType for RBS visitors.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitDefaultType(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsType getType() {
    // Returns null when the clause has no type, in which case RbsModuleTypeParamImpl gets UNTYPED
    // through RbsPsiImplUtil.signature.
    return PsiTreeUtil.getChildOfType(this, RbsType.class);
  }
}
