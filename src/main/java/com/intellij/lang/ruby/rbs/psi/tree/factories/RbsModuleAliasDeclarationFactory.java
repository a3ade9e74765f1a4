/*
 * Handles RBS module alias declarations for the stub tree. An alias is stubbed only when its whole
 * PSI subtree is free of parse errors; its qualified name and target module name are then stored,
 * and createPsi rebuilds an alias element from the stub.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.impl.RbsModuleAliasImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsModuleAliasDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleAliasDeclarationStub;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsModuleAliasDeclarationFactory
  implements StubElementFactory<RbsModuleAliasDeclarationStub, RbsModuleAliasDeclarationMixin> {
  @Override
  @NotNull
  public RbsModuleAliasDeclarationMixin createPsi(@NotNull RbsModuleAliasDeclarationStub stub) {
    return new RbsModuleAliasImpl(stub);
  }

  @Override
  public boolean shouldCreateStub(@Nullable ASTNode node) {
    return node != null &&
           !PsiTreeUtil.hasErrorElements(node.getPsi(RbsModuleAliasImpl.class));
  }

  @Override
  @NotNull
  public RbsModuleAliasDeclarationStub createStub(@NotNull RbsModuleAliasDeclarationMixin psi,
                                                  @Nullable StubElement<? extends PsiElement> parentStub) {
    // A null target module name raises NullPointerException here instead of being stored.
    return new RbsModuleAliasDeclarationStub(parentStub, psi.getFqn(), Objects.requireNonNull(psi.getTargetModuleName()));
  }
}
