/*
 * PSI element for a prepend member, built from the AST or from a stub, that adds only visitor
 * dispatch to RbsPrependCallMixin.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsPrependMember;
import com.intellij.ruby.rbs.common.psi.mixin.RbsPrependCallMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsPrependCallStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsPrependCallElementType;

import org.jetbrains.annotations.NotNull;

public class RbsPrependMemberImpl extends RbsPrependCallMixin implements RbsPrependMember {
  public RbsPrependMemberImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RbsPrependMemberImpl(@NotNull RbsPrependCallStub stub) {
    // The stub constructor binds the stub to the shared RbsPrependCallElementType instance.
    super(stub, RbsPrependCallElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors get visitPrependMember; all others get the default dispatch.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitPrependMember(this);
    else super.accept(visitor);
  }
}
