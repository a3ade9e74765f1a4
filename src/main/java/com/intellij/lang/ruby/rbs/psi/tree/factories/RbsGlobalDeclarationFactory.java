/*
 * Decides which RBS global variable declarations enter the stub tree and converts them in both
 * directions. shouldCreateStub accepts a declaration only when it has a name and an error-free
 * type. createStub then stores the name and type signature, and createPsi rebuilds a global
 * declaration element from that stub.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.api.RbsType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.impl.RbsGlobalDeclImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsGlobalDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsGlobalDeclarationStub;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsGlobalDeclarationFactory
  implements StubElementFactory<RbsGlobalDeclarationStub, RbsGlobalDeclarationMixin> {
  @Override
  @NotNull
  public RbsGlobalDeclarationMixin createPsi(@NotNull RbsGlobalDeclarationStub stub) {
    return new RbsGlobalDeclImpl(stub);
  }

  /**
   * Suppresses the inspection that would fold the final if into a single return, keeping each
   * rejection as its own early exit.
   */
  @SuppressWarnings("RedundantIfStatement")
  @Override
  public boolean shouldCreateStub(@Nullable ASTNode node) {
    if (node == null) {
      return false;
    }

    final RbsGlobalDeclImpl psi = node.getPsi(RbsGlobalDeclImpl.class);
    if (psi.getName() == null) {
      return false;
    }

    RbsType type = psi.getType();
    // A missing type and a type with parse errors are both rejected; for example, a named global
    // whose type annotation failed to parse gets no stub.
    if (type == null || PsiTreeUtil.hasErrorElements(type)) {
      return false;
    }

    return true;
  }

  @Override
  @NotNull
  public RbsGlobalDeclarationStub createStub(@NotNull RbsGlobalDeclarationMixin psi,
                                             @Nullable StubElement<? extends PsiElement> parentStub) {
    // requireNonNull turns a missing name or signature into a NullPointerException; the name part
    // matches the null-name check in shouldCreateStub.
    String name = Objects.requireNonNull(psi.getName());
    RbsTypeSignature typeSignature = Objects.requireNonNull(psi.getTypeSignature());
    return new RbsGlobalDeclarationStub(parentStub, name, typeSignature);
  }
}
