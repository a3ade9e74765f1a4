/*
 * Represents a module alias declaration, answering its qualified name, the name of the aliased
 * module, and the name elements for both sides. The declared alias comes from the RbsAliasTarget
 * child and the module it refers to comes from the RbsAliasSource child. That is why getFqn and
 * getAliasModuleNameIdentifier read the target child, while the target-module getters read the
 * source child.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasSource;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasTarget;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleAliasDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@code module Alias = Target}
 */
public abstract class RbsModuleAliasDeclarationMixin extends RbsStubBasedMixin<RbsModuleAliasDeclarationStub>
  implements RbsModuleAliasDeclarationElement {
  protected RbsModuleAliasDeclarationMixin(@NotNull RbsModuleAliasDeclarationStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsModuleAliasDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull Fqn getFqn() {
    RbsModuleAliasDeclarationStub stub = getGreenStub();
    // The declaration's own qualified name is built from the RbsAliasTarget child, which holds the
    // new alias name.
    return stub != null ? stub.getFqn() : RbsPsiImplUtil.getDeclarationFqn(this, PsiTreeUtil.getChildOfType(this, RbsAliasTarget.class));
  }

  public @Nullable String getTargetModuleName() {
    RbsModuleAliasDeclarationStub stub = getGreenStub();
    // Without a stub, this returns the text of the RbsAliasSource child, which is the module being
    // aliased.
    return stub != null ? stub.getTargetModuleName() : RbsPsiImplUtil.text(PsiTreeUtil.getChildOfType(this, RbsAliasSource.class));
  }

  /**
   * Both identifier getters read the tree even when a stub is present, since they return elements
   * rather than strings.
   */
  public @Nullable PsiElement getTargetModuleNameIdentifier() {
    return RbsPsiImplUtil.getNameIdentifier(PsiTreeUtil.getChildOfType(this, RbsAliasSource.class));
  }

  public @Nullable PsiElement getAliasModuleNameIdentifier() {
    return RbsPsiImplUtil.getNameIdentifier(PsiTreeUtil.getChildOfType(this, RbsAliasTarget.class));
  }
}
