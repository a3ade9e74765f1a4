/*
 * Converts RBS include members to and from stubs: createStub captures the included module's text
 * and arguments under the parent stub, and createPsi rebuilds an include member element from that
 * stub.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.ruby.rbs.common.psi.impl.RbsIncludeMemberImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsIncludeCallMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsIncludeCallStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsIncludeCallFactory implements StubElementFactory<RbsIncludeCallStub, RbsIncludeCallMixin> {
  @Override
  @NotNull
  public RbsIncludeCallMixin createPsi(@NotNull RbsIncludeCallStub includeCallStub) {
    return new RbsIncludeMemberImpl(includeCallStub);
  }

  @Override
  public boolean shouldCreateStub(@Nullable ASTNode node) {
    // Every non-null node gets a stub; no name or error check is made here.
    return node != null;
  }

  @Override
  @NotNull
  public RbsIncludeCallStub createStub(@NotNull RbsIncludeCallMixin psi,
                                       @Nullable StubElement<? extends PsiElement> parentStub) {
    // The stub holds exactly the text and arguments the mixin reports, so any change to those
    // accessors changes what is stored.
    return new RbsIncludeCallStub(
      parentStub,
      psi.getIncludedModuleText(),
      psi.getIncludedModuleArguments()
    );
  }
}
