/*
 * PSI element for a module declaration, built from the AST or from a stub, that exposes the module
 * name and its self-type constraints. Other behaviour comes from RbsModuleDeclarationMixin.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsClassName;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleSelfType;
import com.intellij.ruby.rbs.common.psi.mixin.RbsModuleDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsModuleDeclarationElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsModuleDeclImpl extends RbsModuleDeclarationMixin implements RbsModuleDecl {
  public RbsModuleDeclImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RbsModuleDeclImpl(@NotNull RbsModuleDeclarationStub stub) {
    super(stub, RbsModuleDeclarationElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // RBS visitors get visitModuleDecl; others get the default dispatch.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitModuleDecl(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsClassName getClassName() {
    // The module name is typed as RbsClassName and is the first direct child of that class, or
    // null when it is missing.
    return PsiTreeUtil.getChildOfType(this, RbsClassName.class);
  }

  @Override
  public @NotNull List<RbsModuleSelfType> getModuleSelfTypeList() {
    // Returns every direct self-type child in source order, or an empty list for a module without
    // self types.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, RbsModuleSelfType.class);
  }
}
