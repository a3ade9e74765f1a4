/*
 * PSI element for a method member, built from the AST or from a stub. It exposes the method name
 * and the list of method types written for it, while the stub-backed behaviour comes from
 * RbsMethodDeclarationMixin.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodMember;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodType;
import com.intellij.ruby.rbs.common.psi.mixin.RbsMethodDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsMethodDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsMethodDeclarationElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsMethodMemberImpl extends RbsMethodDeclarationMixin implements RbsMethodMember {
  public RbsMethodMemberImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RbsMethodMemberImpl(@NotNull RbsMethodDeclarationStub stub) {
    super(stub, RbsMethodDeclarationElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors receive visitMethodMember; others use the superclass dispatch.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitMethodMember(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsMethodName getMethodName() {
    // Returns null when the name is missing, for example in an incomplete declaration.
    return PsiTreeUtil.getChildOfType(this, RbsMethodName.class);
  }

  @Override
  public @NotNull List<RbsMethodType> getMethodTypeList() {
    // Returns every direct RbsMethodType child in source order, or an empty list when none were
    // parsed; each one is turned into a signature on its own.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RbsMethodType.class);
  }
}
