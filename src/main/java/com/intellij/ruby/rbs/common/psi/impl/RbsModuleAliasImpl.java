/*
 * PSI element for a module alias declaration, built from the AST or from a stub, with all
 * behaviour except visitor dispatch inherited from RbsModuleAliasDeclarationMixin.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.mixin.RbsModuleAliasDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleAliasDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsModuleAliasDeclarationElementType;

import org.jetbrains.annotations.NotNull;

public class RbsModuleAliasImpl extends RbsModuleAliasDeclarationMixin {
  public RbsModuleAliasImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RbsModuleAliasImpl(@NotNull RbsModuleAliasDeclarationStub stub) {
    // The stub constructor binds the stub to the shared element type singleton.
    super(stub, RbsModuleAliasDeclarationElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors get visitModuleAliasDeclarationElement; others fall through.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitModuleAliasDeclarationElement(this);
    else super.accept(visitor);
  }
}
