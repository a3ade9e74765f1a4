/*
 * Maps RBS interface declarations to and from stubs. shouldCreateStub skips interfaces whose
 * qualified name is Fqn.INVALID. For the rest, createStub saves the qualified name and type
 * parameters under the parent stub, and createPsi rebuilds an interface element from such a stub.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceDeclarationElement;
import com.intellij.ruby.rbs.common.psi.impl.RbsInterfaceDeclImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsInterfaceDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsInterfaceDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsInterfaceDeclarationFactory
  implements StubElementFactory<RbsInterfaceDeclarationStub, RbsInterfaceDeclarationMixin> {
  @Override
  @NotNull
  public RbsInterfaceDeclarationStub createStub(@NotNull RbsInterfaceDeclarationMixin psi,
                                                @Nullable StubElement<? extends PsiElement> parentStub) {
    // No null check guards these values; they enter the stub exactly as the mixin returns them.
    return new RbsInterfaceDeclarationStub(parentStub, psi.getFqn(), psi.getTypeParameters());
  }

  @Override
  @NotNull
  public RbsInterfaceDeclarationMixin createPsi(@NotNull RbsInterfaceDeclarationStub stub) {
    return new RbsInterfaceDeclImpl(stub);
  }

  @Override
  public boolean shouldCreateStub(@Nullable ASTNode node) {
    if (node == null) {
      return false;
    }

    final RbsInterfaceDeclarationElement psi = node.getPsi(RbsInterfaceDeclarationElement.class);
    // Reference comparison: only the shared INVALID instance is rejected, while parse errors
    // elsewhere in the interface do not block the stub.
    return psi.getFqn() != Fqn.INVALID;
  }
}
