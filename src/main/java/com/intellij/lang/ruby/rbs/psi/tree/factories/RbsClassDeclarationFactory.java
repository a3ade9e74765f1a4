/*
 * Converts RBS class declarations between PSI and stubs. A stub records the fqn, type parameters,
 * superclass name and superclass type argument signatures, and is made only when the fqn is not
 * the invalid sentinel.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.ruby.rbs.common.psi.api.RbsClassDeclarationElement;
import com.intellij.ruby.rbs.common.psi.impl.RbsClassDeclImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsClassDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsClassDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsClassDeclarationFactory implements StubElementFactory<RbsClassDeclarationStub, RbsClassDeclarationMixin> {
    @Override
    public @NotNull RbsClassDeclarationMixin createPsi(@NotNull RbsClassDeclarationStub stub) {
        return new RbsClassDeclImpl(stub);
    }

    @Override
    public @NotNull RbsClassDeclarationStub createStub(@NotNull RbsClassDeclarationMixin psi, @Nullable StubElement<? extends @NotNull PsiElement> parentStub) {
        // Unlike the alias factories, nothing here is checked for null. Each value goes to the
        // stub constructor exactly as the PSI returns it.
        final var fqn = psi.getFqn();
        final var typeParameters = psi.getTypeParameters();
        final var superclassName = psi.getSuperclassName();
        final var superclassParams = psi.getSuperclassTypeArgumentSignatures();

        return new RbsClassDeclarationStub(parentStub, fqn, typeParameters, superclassName, superclassParams);
    }

    @Override
    public boolean shouldCreateStub(@Nullable ASTNode node) {
        if (node == null) return false;

        final var element = node.getPsi(RbsClassDeclarationElement.class);
        // This compares by identity against the Fqn.INVALID constant, so only that exact object is
        // rejected. An fqn equal in content but held in a different instance would pass.
        return element.getFqn() != Fqn.INVALID;
    }
}
