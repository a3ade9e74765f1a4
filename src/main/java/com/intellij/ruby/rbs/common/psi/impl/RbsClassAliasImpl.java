/*
 * PSI element for a class alias declaration, created either from the parsed tree or from a stub;
 * everything except visitor dispatch is inherited from RbsClassAliasDeclarationMixin.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.mixin.RbsClassAliasDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsClassAliasDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsClassAliasDeclarationElementType;

import org.jetbrains.annotations.NotNull;

public class RbsClassAliasImpl extends RbsClassAliasDeclarationMixin {
  public RbsClassAliasImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RbsClassAliasImpl(@NotNull RbsClassAliasDeclarationStub stub) {
    // The stub-based path pairs the stub with the shared element type singleton.
    super(stub, RbsClassAliasDeclarationElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors get visitClassAliasDeclarationElement; others fall through to the superclass.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitClassAliasDeclarationElement(this);
    else super.accept(visitor);
  }
}
