/*
 * Converts RBS class alias declarations between PSI and stubs. The stub stores the alias fqn and
 * the target class name, and nodes containing parse errors get no stub.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.impl.RbsClassAliasImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsClassAliasDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsClassAliasDeclarationStub;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsClassAliasDeclarationFactory implements StubElementFactory<RbsClassAliasDeclarationStub, RbsClassAliasDeclarationMixin> {
    @Override
    public @NotNull RbsClassAliasDeclarationStub createStub(@NotNull RbsClassAliasDeclarationMixin psi, @Nullable StubElement<? extends @NotNull PsiElement> parentStub) {
        // The target class name can still be null in an error-free node, and then this line throws
        // NullPointerException.
        return new RbsClassAliasDeclarationStub(parentStub, psi.getFqn(), Objects.requireNonNull(psi.getTargetClassName()));
    }

    @Override
    public @NotNull RbsClassAliasDeclarationMixin createPsi(@NotNull RbsClassAliasDeclarationStub stub) {
        return new RbsClassAliasImpl(stub);
    }

    @Override
    public boolean shouldCreateStub(@Nullable ASTNode node) {
        if (node == null) return false;

        // Unlike createStub, which works through the mixin, this check takes the node's PSI as the
        // RbsClassAliasImpl class. Only subtrees with no error elements pass.
        final var element = node.getPsi(RbsClassAliasImpl.class);
        return !PsiTreeUtil.hasErrorElements(element);
    }
}
