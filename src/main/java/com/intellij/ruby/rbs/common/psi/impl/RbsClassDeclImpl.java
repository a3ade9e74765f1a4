/*
 * PSI element for a class declaration, built from the AST or from a stub, that exposes the class
 * name and the superclass clause as direct children. The rest of its behaviour comes from
 * RbsClassDeclarationMixin.
 */
package com.intellij.ruby.rbs.common.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsClassDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsClassName;
import com.intellij.ruby.rbs.common.psi.api.RbsSuperClass;
import com.intellij.ruby.rbs.common.psi.mixin.RbsClassDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsClassDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsClassDeclarationElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbsClassDeclImpl extends RbsClassDeclarationMixin implements RbsClassDecl {
  public RbsClassDeclImpl(@NotNull ASTNode node) {
    super(node);
  }

  public RbsClassDeclImpl(@NotNull RbsClassDeclarationStub stub) {
    super(stub, RbsClassDeclarationElementType.INSTANCE);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Dispatches to visitClassDecl for RBS visitors and to the superclass for all others.
    if (visitor instanceof RbsPsiVisitor rbsVisitor) rbsVisitor.visitClassDecl(this);
    else super.accept(visitor);
  }

  @Override
  public @Nullable RbsClassName getClassName() {
    // Returns null when the name is missing from the parsed text; for a null name,
    // RbsPsiImplUtil.getDeclarationFqn returns Fqn.INVALID.
    return PsiTreeUtil.getChildOfType(this, RbsClassName.class);
  }

  @Override
  public @Nullable RbsSuperClass getSuperClass() {
    // Returns null for a class declared without a superclass clause.
    return PsiTreeUtil.getChildOfType(this, RbsSuperClass.class);
  }
}
