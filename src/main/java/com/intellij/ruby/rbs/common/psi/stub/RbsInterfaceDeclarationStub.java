/*
 * Stub data for an RBS interface declaration: its Fqn and its type parameters.
 * RbsStub.getContainerFqn returns this Fqn for any RbsStub nested under an interface stub. Both
 * values are fixed at construction.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeParameter;
import com.intellij.ruby.rbs.common.psi.mixin.RbsInterfaceDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsInterfaceDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsInterfaceDeclarationStub extends StubBase<RbsInterfaceDeclarationMixin>
  implements RbsStub<RbsInterfaceDeclarationMixin> {
  private final Fqn myFqn;
  /**
   * Entries may be null, per the element annotation; the getter returns this list itself, not a
   * copy.
   */
  private final List<@Nullable RbsTypeParameter> myTypeParameters;

  public RbsInterfaceDeclarationStub(@Nullable StubElement<?> parent,
                                     @NotNull Fqn fqn,
                                     @NotNull List<@Nullable RbsTypeParameter> typeParameters) {
    super(parent, RbsInterfaceDeclarationElementType.INSTANCE);
    myFqn = fqn;
    myTypeParameters = typeParameters;
  }

  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  public @NotNull List<@Nullable RbsTypeParameter> getTypeParameters() {
    return myTypeParameters;
  }
}
