/*
 * PSI element for an attribute member, built from the parsed tree or from a stub, that exposes its
 * method name and its declared type as direct children of its node.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeMember;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.mixin.RbsAttributeDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsAttributeDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsAttributeDeclarationElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsAttributeMemberImpl extends RbsAttributeDeclarationMixin implements RbsAttributeMember {
  public RbsAttributeMemberImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RbsAttributeMemberImpl(@NotNull RbsAttributeDeclarationStub stub) {
    super(stub, RbsAttributeDeclarationElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Routes RBS visitors to visitAttributeMember and every other visitor to the superclass.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitAttributeMember(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsMethodName getMethodName() {
    // Returns the first direct RbsMethodName child, or null when the declaration is incomplete and
    // the parser produced none.
    return PsiTreeUtil.getChildOfType(this, RbsMethodName.class);
  }

  @Override
  public @Nullable RbsType getType() {
    // Returns the first direct RbsType child; a caller that turns a null result into a signature
    // with RbsPsiImplUtil.signature gets UNTYPED.
    return PsiTreeUtil.getChildOfType(this, RbsType.class);
  }
}
