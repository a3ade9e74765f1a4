/*
 * Decides whether an RBS type declaration node gets a stub, builds that stub from the PSI's fqn,
 * type parameters and type signature, and rebuilds PSI from a stored stub. shouldCreateStub runs
 * first and rejects nodes with an invalid fqn or with a missing or erroneous type. createStub then
 * assumes a type signature exists.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeParameter;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.impl.RbsTypeDeclImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsTypeDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsTypeDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsTypeDeclarationFactory implements StubElementFactory<RbsTypeDeclarationStub, RbsTypeDeclarationMixin> {

  @Override
  public boolean shouldCreateStub(final @Nullable ASTNode node) {
    if (node == null) {
      return false;
    }
    final RbsTypeDeclImpl element = node.getPsi(RbsTypeDeclImpl.class);
    // Compared by identity with the INVALID constant, so only that exact instance is rejected
    // here.
    if (element.getFqn() == Fqn.INVALID) return false;

    final RbsType type = element.getType();

    // A type subtree holding any parse error yields no stub, which keeps incomplete declarations
    // out of the stub tree.
    return type != null && !PsiTreeUtil.hasErrorElements(type);
  }

  @Override
  public @NotNull RbsTypeDeclarationStub createStub(@NotNull RbsTypeDeclarationMixin psi, @Nullable StubElement<? extends @NotNull PsiElement> parentStub) {
    final Fqn fqn = psi.getFqn();
    final List<@Nullable RbsTypeParameter> typeParameters = psi.getTypeParameters();
    // requireNonNull throws NullPointerException when the declaration has no signature, so this
    // relies on the node having passed shouldCreateStub.
    final RbsTypeSignature typeSignature = Objects.requireNonNull(psi.getTypeSignature());

    return new RbsTypeDeclarationStub(parentStub, fqn, typeParameters, typeSignature);
  }

  @Override
  public @NotNull RbsTypeDeclarationMixin createPsi(@NotNull RbsTypeDeclarationStub stub) {
    return new RbsTypeDeclImpl(stub);
  }
}
