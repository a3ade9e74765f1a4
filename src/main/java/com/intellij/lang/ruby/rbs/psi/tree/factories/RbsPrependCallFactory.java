/*
 * Converts RBS prepend members to and from stubs, storing the prepended module's text and
 * arguments and rebuilding a prepend member element from such a stub.
 */
package com.intellij.lang.ruby.rbs.psi.tree.factories;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.ruby.rbs.common.psi.impl.RbsPrependMemberImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsPrependCallMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsPrependCallStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsPrependCallFactory implements StubElementFactory<RbsPrependCallStub, RbsPrependCallMixin> {
  @Override
  @NotNull
  public RbsPrependCallStub createStub(@NotNull RbsPrependCallMixin psi,
                                       @Nullable StubElement<? extends PsiElement> parentStub) {
    // Uses the same getIncludedModule accessors as the include and extend factories, placing the
    // values under the parent stub.
    return new RbsPrependCallStub(
      parentStub,
      psi.getIncludedModuleText(),
      psi.getIncludedModuleArguments()
    );
  }

  @Override
  @NotNull
  public RbsPrependCallMixin createPsi(@NotNull RbsPrependCallStub stub) {
    return new RbsPrependMemberImpl(stub);
  }

  @Override
  public boolean shouldCreateStub(@Nullable ASTNode node) {
    // Any non-null node is stubbed without further validation, even one containing parse errors.
    return node != null;
  }
}
