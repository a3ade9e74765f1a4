/*
 * Stub data for an RBS class alias: the alias's own Fqn and the aliased class name as text. Both
 * are fixed at construction and returned unchanged.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.mixin.RbsClassAliasDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsClassAliasDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsClassAliasDeclarationStub extends StubBase<RbsClassAliasDeclarationMixin>
  implements RbsStub<RbsClassAliasDeclarationMixin> {
  private final Fqn myFqn;
  /**
   * Stored as a plain string, not an Fqn, so no parsing or normalising happens in this stub.
   */
  private final String myTargetClassName;

  public RbsClassAliasDeclarationStub(@Nullable StubElement<?> parent,
                                      @NotNull Fqn fqn,
                                      @NotNull String targetClassName) {
    super(parent, RbsClassAliasDeclarationElementType.INSTANCE);
    myFqn = fqn;
    myTargetClassName = targetClassName;
  }

  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  public @NotNull String getTargetClassName() {
    return myTargetClassName;
  }
}
