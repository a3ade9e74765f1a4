/*
 * PSI element for an alias member, built either from the parsed tree or from a stub, with the
 * stub-backed behaviour inherited from RbsAliasDeclarationMixin. It adds visitor dispatch and
 * access to the method names written directly inside the alias.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasMember;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;
import com.intellij.ruby.rbs.common.psi.mixin.RbsAliasDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsAliasDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsAliasDeclarationElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RbsAliasMemberImpl extends RbsAliasDeclarationMixin implements RbsAliasMember {
  public RbsAliasMemberImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RbsAliasMemberImpl(@NotNull RbsAliasDeclarationStub stub) {
    super(stub, RbsAliasDeclarationElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors get the alias-specific callback, and any other visitor falls back to the
    // generic superclass dispatch.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitAliasMember(this);
    else super.accept(visitor);
  }

  @Override
  public @NotNull List<RbsMethodName> getMethodNameList() {
    // Only direct children are read, in source order, and the list is empty when the parser
    // produced no method names.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RbsMethodName.class);
  }
}
