/*
 * PSI element for an interface declaration, created from the AST or from a stub, that exposes the
 * interface name as a direct child. Everything else is inherited from
 * RbsInterfaceDeclarationMixin.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceName;
import com.intellij.ruby.rbs.common.psi.mixin.RbsInterfaceDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsInterfaceDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsInterfaceDeclarationElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsInterfaceDeclImpl extends RbsInterfaceDeclarationMixin implements RbsInterfaceDecl {
  public RbsInterfaceDeclImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RbsInterfaceDeclImpl(@NotNull RbsInterfaceDeclarationStub stub) {
    super(stub, RbsInterfaceDeclarationElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors get visitInterfaceDecl; others use the default dispatch.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitInterfaceDecl(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsInterfaceName getInterfaceName() {
    // Returns null when the parser produced no interface name; only direct children are searched.
    return PsiTreeUtil.getChildOfType(this, RbsInterfaceName.class);
  }
}
