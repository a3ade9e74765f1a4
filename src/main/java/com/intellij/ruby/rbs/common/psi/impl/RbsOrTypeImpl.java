/*
 * AST-backed PSI element for a union type. Its direct RbsType children, in source order, are the
 * alternatives. The type signature converts each one through the shared signature helper and joins
 * them into a union signature.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsOrType;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RbsOrTypeImpl extends ASTWrapperPsiElement implements RbsOrType {
  public RbsOrTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitOrType(this);
    else super.accept(visitor);
  }

  @Override
  public @NotNull List<RbsType> getTypeList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RbsType.class);
  }

  @Override
  public @NotNull RbsTypeSignature getTypeSignature() {
    // When the factory yields no value, the signature is untyped. Its optional already accepts the
    // base signature type, so no widening map is needed here.
    return RbsUnionTypeSignature.of(getTypeList().stream().map(RbsPsiImplUtil::signature).toList())
      .orElse(RbsKeywordTypeSignature.UNTYPED);
  }
}
