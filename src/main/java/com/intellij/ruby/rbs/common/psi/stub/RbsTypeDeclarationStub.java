/*
 * Stub data for an RBS type declaration: its Fqn, its type parameters and the signature of the
 * declared type. All three are fixed at construction under RbsTypeDeclarationElementType.INSTANCE
 * and returned unchanged by the getters.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeParameter;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.mixin.RbsTypeDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsTypeDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsTypeDeclarationStub extends StubBase<RbsTypeDeclarationMixin>
  implements RbsStub<RbsTypeDeclarationMixin> {
  private final Fqn myFqn;
  /**
   * Entries may be null, per the element annotation; the list is stored and returned as is.
   */
  private final List<@Nullable RbsTypeParameter> myTypeParameters;
  /**
   * The declared type as an RbsTypeSignature value, readable without the tree.
   */
  private final RbsTypeSignature myTypeSignature;

  public RbsTypeDeclarationStub(@Nullable StubElement<?> parent,
                                @NotNull Fqn fqn,
                                @NotNull List<@Nullable RbsTypeParameter> typeParameters,
                                @NotNull RbsTypeSignature typeSignature) {
    // The element type is fixed here, so callers supply only the parent and the data.
    super(parent, RbsTypeDeclarationElementType.INSTANCE);
    myFqn = fqn;
    myTypeParameters = typeParameters;
    myTypeSignature = typeSignature;
  }

  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  public @NotNull List<@Nullable RbsTypeParameter> getTypeParameters() {
    return myTypeParameters;
  }

  public @NotNull RbsTypeSignature getTypeSignature() {
    return myTypeSignature;
  }
}
