/*
 * Represents an RBS variable type member, built either from a parse-tree node or from a stub, with
 * variable-declaration behaviour inherited from its mixin. It exposes the declared type of the
 * variable and routes RBS visitors to the var-type-member callback.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.api.RbsVarTypeMember;
import com.intellij.ruby.rbs.common.psi.mixin.RbsVariableDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsVariableDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsVariableDeclarationElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsVarTypeMemberImpl extends RbsVariableDeclarationMixin implements RbsVarTypeMember {
  public RbsVarTypeMemberImpl(@NotNull ASTNode node) {
    // Used when the member is created from parsed source text.
    super(node);
  }

  public RbsVarTypeMemberImpl(@NotNull RbsVariableDeclarationStub stub) {
    // Used when the member is rebuilt from a stub, paired with the single variable-declaration
    // element type instance.
    super(stub, RbsVariableDeclarationElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitVarTypeMember(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsType getType() {
    // The variable's declared type as the first direct RbsType child; null when no type element is
    // present.
    return PsiTreeUtil.getChildOfType(this, RbsType.class);
  }
}
