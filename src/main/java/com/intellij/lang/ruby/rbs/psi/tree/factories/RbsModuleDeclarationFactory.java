/*
 * Connects RBS module declarations with their stubs. Modules whose qualified name is Fqn.INVALID
 * get no stub. Otherwise createStub records the qualified name, type parameters and module self
 * types, and createPsi rebuilds a module element from the stub.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleDeclarationElement;
import com.intellij.ruby.rbs.common.psi.impl.RbsModuleDeclImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsModuleDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsModuleDeclarationFactory
  implements StubElementFactory<RbsModuleDeclarationStub, RbsModuleDeclarationMixin> {

  @Override
  @NotNull
  public RbsModuleDeclarationStub createStub(@NotNull RbsModuleDeclarationMixin psi,
                                             @Nullable StubElement<? extends PsiElement> parentStub) {
    // Self types are stored alongside the type parameters, so stub-based lookups can read both
    // without loading the full tree.
    return new RbsModuleDeclarationStub(parentStub, psi.getFqn(), psi.getTypeParameters(), psi.getModuleSelfTypes());
  }

  @Override
  @NotNull
  public RbsModuleDeclarationMixin createPsi(@NotNull RbsModuleDeclarationStub stub) {
    return new RbsModuleDeclImpl(stub);
  }

  @Override
  public boolean shouldCreateStub(@Nullable ASTNode node) {
    if (node == null) {
      return false;
    }

    final RbsModuleDeclarationElement psi = node.getPsi(RbsModuleDeclarationElement.class);
    // Only the name is validated by reference to the INVALID marker; errors inside the module body
    // or its type parameters do not prevent a stub.
    return psi.getFqn() != Fqn.INVALID;
  }
}
