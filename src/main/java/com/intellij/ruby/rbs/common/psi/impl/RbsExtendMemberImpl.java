/*
 * PSI element for an extend member, built from the AST or from a stub, that adds only visitor
 * dispatch to what RbsExtendCallMixin provides.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsExtendMember;
import com.intellij.ruby.rbs.common.psi.mixin.RbsExtendCallMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsExtendCallStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsExtendCallElementType;

import org.jetbrains.annotations.NotNull;

public class RbsExtendMemberImpl extends RbsExtendCallMixin implements RbsExtendMember {
  public RbsExtendMemberImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RbsExtendMemberImpl(@NotNull RbsExtendCallStub stub) {
    // The stub constructor binds the stub to the shared RbsExtendCallElementType instance.
    super(stub, RbsExtendCallElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors get visitExtendMember; all others get the default dispatch.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitExtendMember(this);
    else super.accept(visitor);
  }
}
