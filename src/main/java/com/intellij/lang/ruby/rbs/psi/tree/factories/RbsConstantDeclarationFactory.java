/*
 * Bridges RBS constant declarations between the PSI tree and the stub tree: shouldCreateStub picks
 * which parsed constants are stored, createStub copies the qualified name and type signature into
 * a stub, and createPsi rebuilds an element backed by that stub. The platform's stub builder
 * consults shouldCreateStub before createStub, so constants with an invalid name or a malformed
 * type are filtered out first.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.impl.RbsConstDeclImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsConstDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsConstDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsConstantDeclarationFactory
  implements StubElementFactory<RbsConstDeclarationStub, RbsConstDeclarationMixin> {
  @Override
  @NotNull
  public RbsConstDeclarationMixin createPsi(@NotNull RbsConstDeclarationStub stub) {
    return new RbsConstDeclImpl(stub);
  }

  @Override
  public boolean shouldCreateStub(@Nullable ASTNode node) {
    if (node == null) {
      return false;
    }

    final RbsConstDeclImpl psi = node.getPsi(RbsConstDeclImpl.class);
    // Fqn.INVALID is compared by reference, so only that shared marker instance is rejected; a
    // type subtree containing any parse error also yields no stub.
    return psi.getFqn() != Fqn.INVALID &&
           !PsiTreeUtil.hasErrorElements(psi.getType());
  }

  @Override
  @NotNull
  public RbsConstDeclarationStub createStub(@NotNull RbsConstDeclarationMixin psi,
                                            @Nullable StubElement<? extends PsiElement> parentStub) {
    final Fqn fqn = psi.getFqn();
    // A missing signature throws NullPointerException rather than producing a stub without one.
    final RbsTypeSignature signature = Objects.requireNonNull(psi.getTypeSignature());
    return new RbsConstDeclarationStub(parentStub, fqn, signature);
  }
}
