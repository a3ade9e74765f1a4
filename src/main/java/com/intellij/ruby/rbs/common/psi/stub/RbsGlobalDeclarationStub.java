/*
 * Stub data for an RBS global variable declaration: its name and its type signature, both fixed at
 * construction under RbsGlobalDeclarationElementType.INSTANCE.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.mixin.RbsGlobalDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsGlobalDeclarationElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsGlobalDeclarationStub extends StubBase<RbsGlobalDeclarationMixin>
  implements RbsStub<RbsGlobalDeclarationMixin> {
  /**
   * Stored exactly as passed in; this class strips no sigil and validates nothing.
   */
  private final String myName;
  private final RbsTypeSignature myTypeSignature;

  public RbsGlobalDeclarationStub(@Nullable StubElement<?> parent,
                                  @NotNull String name,
                                  @NotNull RbsTypeSignature typeSignature) {
    super(parent, RbsGlobalDeclarationElementType.INSTANCE);
    myName = name;
    myTypeSignature = typeSignature;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull RbsTypeSignature getTypeSignature() {
    return myTypeSignature;
  }
}
