/*
 * Converts RBS method declarations between PSI elements and their stubs, in both directions.
 * shouldCreateStub filters out unnamed declarations. createStub copies visibility, declaration
 * types, name, type signatures and the overload flag from the PSI into a RbsMethodDeclarationStub.
 * createPsi wraps a stub back into an RbsMethodMemberImpl.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.psi.impl.RbsMethodMemberImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsMethodDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsMethodDeclarationStub;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsMethodDeclarationFactory
  implements StubElementFactory<RbsMethodDeclarationStub, RbsMethodDeclarationMixin> {
  @Override
  @NotNull
  public RbsMethodDeclarationMixin createPsi(@NotNull RbsMethodDeclarationStub stub) {
    return new RbsMethodMemberImpl(stub);
  }

  @Override
  public boolean shouldCreateStub(@Nullable ASTNode node) {
    // A missing node never gets a stub.
    if (node == null) {
      return false;
    }

    final RbsMethodDeclarationMixin psi = node.getPsi(RbsMethodDeclarationMixin.class);
    // Unnamed declarations get no stub, which is what keeps the requireNonNull in createStub from
    // throwing.
    return psi.getName() != null;
  }

  @Override
  @NotNull
  public RbsMethodDeclarationStub createStub(@NotNull RbsMethodDeclarationMixin psi,
                                             @Nullable StubElement<? extends PsiElement> parentStub) {
    final RbsVisibility visibility = psi.getVisibility();
    final @NotNull Set<RbsDeclarationType> declarationTypes = psi.getDeclarationTypes();
    // Throws NullPointerException if called for a declaration that shouldCreateStub would have
    // rejected.
    final String name = Objects.requireNonNull(psi.getName());
    final List<RbsMethodTypeSignature> methodTypeSignatures = psi.getMethodTypeSignatures();
    final boolean isOverloaded = psi.isOverloaded();

    // The arguments are positional, so their order must match the stub constructor.
    return new RbsMethodDeclarationStub(parentStub, visibility, declarationTypes, name, methodTypeSignatures, isOverloaded);
  }
}
