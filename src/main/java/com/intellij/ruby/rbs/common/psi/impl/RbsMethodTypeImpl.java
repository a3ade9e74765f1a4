/*
 * AST-backed PSI element for one method type, which holds optional method type parameters and a
 * proc type. It supplies the parameters and their identifiers that RbsPsiImplUtil uses to build
 * signatures and to resolve method-scoped type variables.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodType;
import com.intellij.ruby.rbs.common.psi.api.RbsProcType;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeParameter;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsMethodTypeImpl extends ASTWrapperPsiElement implements RbsMethodType {
  public RbsMethodTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitMethodType(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsProcType getProcType() {
    // Returns null when there is no proc type; getMethodTypeSignature then falls back to a default
    // proc signature that returns UNTYPED.
    return PsiTreeUtil.getChildOfType(this, RbsProcType.class);
  }

  @Override
  public @NotNull List<RbsMethodTypeParameter> getTypeParameters() {
    // Builds the full method signature, including the proc part, on each call and keeps only its
    // type parameters; unnamed parameters are left out.
    return RbsPsiImplUtil.getMethodTypeSignature(this).getTypeParameters();
  }

  @Override
  public @NotNull List<@Nullable PsiElement> getTypeParamIdentifiers() {
    // Without a parameter list, params is null and children returns an empty list. A parameter
    // without an identifier yields a null entry, so each index still equals the parameter's
    // position.
    PsiElement params = RbsPsiImplUtil.findChild(this, RbsElementTypesGenerated.RBS_METHOD_TYPE_PARAMS);
    return RbsPsiImplUtil.getTypeParamIdentifiers(RbsPsiImplUtil.children(params, RbsElementTypesGenerated.RBS_METHOD_TYPE_PARAM));
  }
}
