/*
 * PSI element for an include member, built from the AST or from a stub, that adds only visitor
 * dispatch to RbsIncludeCallMixin.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsIncludeMember;
import com.intellij.ruby.rbs.common.psi.mixin.RbsIncludeCallMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsIncludeCallStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsIncludeCallElementType;

import org.jetbrains.annotations.NotNull;

public class RbsIncludeMemberImpl extends RbsIncludeCallMixin implements RbsIncludeMember {
  public RbsIncludeMemberImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RbsIncludeMemberImpl(@NotNull RbsIncludeCallStub stub) {
    // The stub constructor binds the stub to the shared RbsIncludeCallElementType instance.
    super(stub, RbsIncludeCallElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors get visitIncludeMember; all others get the default dispatch.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitIncludeMember(this);
    else super.accept(visitor);
  }
}
