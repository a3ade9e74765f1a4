/*
 * Stub data for an RBS constant declaration: its Fqn and its type signature, both fixed at
 * construction. The element type used is RbsConstantDeclarationElementType.INSTANCE.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.mixin.RbsConstDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsConstantDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsConstDeclarationStub extends StubBase<RbsConstDeclarationMixin>
  implements RbsStub<RbsConstDeclarationMixin> {
  private final Fqn myFqn;
  private final RbsTypeSignature myTypeSignature;

  public RbsConstDeclarationStub(@Nullable StubElement<?> parent,
                                 @NotNull Fqn fqn,
                                 @NotNull RbsTypeSignature typeSignature) {
    // Links the stub under parent; the element type is not a constructor argument.
    super(parent, RbsConstantDeclarationElementType.INSTANCE);
    myFqn = fqn;
    myTypeSignature = typeSignature;
  }

  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  public @NotNull RbsTypeSignature getTypeSignature() {
    return myTypeSignature;
  }
}
