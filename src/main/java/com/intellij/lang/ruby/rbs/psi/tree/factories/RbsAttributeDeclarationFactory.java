/*
 * Converts RBS attribute declarations between PSI and stub form: shouldCreateStub picks which AST
 * nodes get a stub, createStub copies visibility, attribute and declaration kinds, name, attribute
 * variable data and type signature into a stub, and createPsi rebuilds a stub-backed element.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeMember;
import com.intellij.ruby.rbs.common.psi.impl.RbsAttributeMemberImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsAttributeDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsAttributeDeclarationStub;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsAttributeDeclarationFactory implements StubElementFactory<RbsAttributeDeclarationStub, RbsAttributeDeclarationMixin> {
    @Override
    public @NotNull RbsAttributeDeclarationStub createStub(@NotNull RbsAttributeDeclarationMixin psi, @Nullable StubElement<? extends @NotNull PsiElement> parentStub) {
        final var visibility = psi.getVisibility();
        final var attributeType = psi.getAttributeType();
        final var declarationType = psi.getDeclarationType();
        // Objects.requireNonNull throws NullPointerException when the declaration has no name,
        // rather than storing a null name.
        final var name = Objects.requireNonNull(psi.getName());
        final var overridesAttributeVariable = psi.isOverridesAttributeVariable();
        final var attributeVariableName = psi.getAttributeVariableName();
        // A missing type signature likewise throws here.
        final var typeSignature = Objects.requireNonNull(psi.getTypeSignature());

        return new RbsAttributeDeclarationStub(parentStub, visibility, attributeType, declarationType,
                name, overridesAttributeVariable, attributeVariableName, typeSignature);
    }

    @Override
    public @NotNull RbsAttributeDeclarationMixin createPsi(@NotNull RbsAttributeDeclarationStub stub) {
        return new RbsAttributeMemberImpl(stub);
    }

    @Override
    public boolean shouldCreateStub(@Nullable ASTNode node) {
        // A null node gets no stub.
        if (node == null) return false;

        final var element = node.getPsi(RbsAttributeMember.class);
        final var rbsType = element.getType();
        // Nodes without a name, without a type, or whose type contains parse error elements get no
        // stub.
        return element.getName() != null && rbsType != null && !PsiTreeUtil.hasErrorElements(rbsType);
    }
}
