/*
 * Converts RBS extend members to and from stubs: createStub records the extended module's text and
 * arguments under the parent stub, and createPsi wraps a stub in an extend member element.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.ruby.rbs.common.psi.impl.RbsExtendMemberImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsExtendCallMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsExtendCallStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsExtendCallFactory implements StubElementFactory<RbsExtendCallStub, RbsExtendCallMixin> {
  @Override
  @NotNull
  public RbsExtendCallMixin createPsi(@NotNull RbsExtendCallStub extendCallStub) {
    return new RbsExtendMemberImpl(extendCallStub);
  }

  @Override
  public boolean shouldCreateStub(@Nullable ASTNode node) {
    // No content check is made, so every non-null node is stubbed, including one with parse
    // errors.
    return node != null;
  }

  @Override
  @NotNull
  public RbsExtendCallStub createStub(@NotNull RbsExtendCallMixin psi,
                                      @Nullable StubElement<? extends PsiElement> parentStub) {
    // The stored values come straight from the mixin's getIncludedModule accessors, so changing
    // those accessors changes what the stub holds.
    return new RbsExtendCallStub(
      parentStub,
      psi.getIncludedModuleText(),
      psi.getIncludedModuleArguments()
    );
  }
}
