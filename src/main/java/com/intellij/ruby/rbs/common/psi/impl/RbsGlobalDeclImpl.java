/*
 * PSI element for a global declaration, constructed from the AST or from a stub, that exposes its
 * declared type; the rest is inherited from RbsGlobalDeclarationMixin.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsGlobalDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.mixin.RbsGlobalDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsGlobalDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsGlobalDeclarationElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsGlobalDeclImpl extends RbsGlobalDeclarationMixin implements RbsGlobalDecl {
  public RbsGlobalDeclImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RbsGlobalDeclImpl(@NotNull RbsGlobalDeclarationStub stub) {
    super(stub, RbsGlobalDeclarationElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Dispatches to visitGlobalDecl for RBS visitors and otherwise to the superclass.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitGlobalDecl(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsType getType() {
    // Returns the first direct RbsType child, or null when the declaration lacks a type;
    // RbsPsiImplUtil.signature maps null to UNTYPED.
    return PsiTreeUtil.getChildOfType(this, RbsType.class);
  }
}
