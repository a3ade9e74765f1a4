/*
 * Converts RBS alias members between PSI and stubs. shouldCreateStub admits only nodes where both
 * the alias and the target method names are present. createStub copies the declaration type and
 * both names into a stub. createPsi wraps a stored stub back into an alias member implementation.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.ruby.rbs.common.psi.impl.RbsAliasMemberImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsAliasDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsAliasDeclarationStub;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsAliasDeclarationFactory implements StubElementFactory<RbsAliasDeclarationStub, RbsAliasDeclarationMixin> {
    @Override
    public @NotNull RbsAliasDeclarationStub createStub(@NotNull RbsAliasDeclarationMixin psi, @Nullable StubElement<? extends @NotNull PsiElement> parentStub) {
        final var declarationType = psi.getDeclarationType();
        // requireNonNull relies on shouldCreateStub having already rejected nodes missing either
        // name. Reaching here with a null name throws NullPointerException.
        final var aliasMethodName = Objects.requireNonNull(psi.getAliasMethodName());
        final var targetMethodName = Objects.requireNonNull(psi.getTargetMethodName());

        return new RbsAliasDeclarationStub(parentStub, declarationType, aliasMethodName, targetMethodName);
    }

    @Override
    public @NotNull RbsAliasDeclarationMixin createPsi(@NotNull RbsAliasDeclarationStub stub) {
        return new RbsAliasMemberImpl(stub);
    }

    @Override
    public boolean shouldCreateStub(@Nullable ASTNode node) {
        if (node == null) return false;

        final var element = node.getPsi(RbsAliasDeclarationMixin.class);
        // A null on either side is enough to refuse the stub.
        return element.getAliasMethodName() != null && element.getTargetMethodName() != null;
    }
}
