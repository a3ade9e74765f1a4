/*
 * Turns RBS variable type members into stubs that carry declaration type, variable type, name and
 * type signature, and turns stubs back into PSI. shouldCreateStub requires a name and an
 * error-free type. createStub assumes that check has passed and throws NullPointerException for a
 * null name or signature. Declaration and variable types are passed through without a null check.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVariableType;
import com.intellij.ruby.rbs.common.psi.impl.RbsVarTypeMemberImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsVariableDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsVariableDeclarationStub;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsVariableDeclarationFactory implements StubElementFactory<RbsVariableDeclarationStub, RbsVariableDeclarationMixin> {

  @Override
  public @NotNull RbsVariableDeclarationStub createStub(@NotNull RbsVariableDeclarationMixin psi, @Nullable StubElement<? extends @NotNull PsiElement> parentStub) {
    final RbsDeclarationType declarationType = psi.getDeclarationType();
    final RbsVariableType variableType = psi.getVariableType();

    // The name is non-null whenever shouldCreateStub accepted the node, because that method tests
    // it.
    final String name = Objects.requireNonNull(psi.getName());
    final RbsTypeSignature typeSignature = Objects.requireNonNull(psi.getTypeSignature());

    return new RbsVariableDeclarationStub(parentStub, declarationType, variableType, name, typeSignature);
  }

  @Override
  public @NotNull RbsVariableDeclarationMixin createPsi(@NotNull RbsVariableDeclarationStub stub) {
    return new RbsVarTypeMemberImpl(stub);
  }

  @Override
  public boolean shouldCreateStub(final @Nullable ASTNode node) {
    if (node == null) return false;
    final RbsVarTypeMemberImpl variableTypeMember = node.getPsi(RbsVarTypeMemberImpl.class);
    // Both conditions must hold, so a named member whose type contains a parse error is still
    // skipped.
    return variableTypeMember.getName() != null &&
           !PsiTreeUtil.hasErrorElements(variableTypeMember.getType());
  }
}
