/*
 * PSI element for a constant declaration, constructed from the AST or from a stub. It exposes the
 * constant's class name, namespace and declared type, each as the first direct child of its kind.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsClassName;
import com.intellij.ruby.rbs.common.psi.api.RbsConstDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsNamespace;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.mixin.RbsConstDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsConstDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsConstantDeclarationElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsConstDeclImpl extends RbsConstDeclarationMixin implements RbsConstDecl {
  public RbsConstDeclImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RbsConstDeclImpl(@NotNull RbsConstDeclarationStub stub) {
    super(stub, RbsConstantDeclarationElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors reach visitConstDecl; other visitors use the superclass.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitConstDecl(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsClassName getClassName() {
    // Each getter here returns the first direct child of its class, or null, and never searches
    // deeper into the tree.
    return PsiTreeUtil.getChildOfType(this, RbsClassName.class);
  }

  @Override
  public @Nullable RbsNamespace getNamespace() {
    return PsiTreeUtil.getChildOfType(this, RbsNamespace.class);
  }

  @Override
  public @Nullable RbsType getType() {
    // A null type becomes UNTYPED when it is passed through RbsPsiImplUtil.signature.
    return PsiTreeUtil.getChildOfType(this, RbsType.class);
  }
}
