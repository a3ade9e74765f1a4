/*
 * Stub data for an RBS module alias: the alias's own Fqn and the aliased module name as text, both
 * fixed at construction.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.mixin.RbsModuleAliasDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsModuleAliasDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsModuleAliasDeclarationStub extends StubBase<RbsModuleAliasDeclarationMixin>
  implements RbsStub<RbsModuleAliasDeclarationMixin> {
  private final Fqn myFqn;
  /**
   * Plain string, not an Fqn, so it is neither resolved nor normalised here.
   */
  private final String myTargetModuleName;

  public RbsModuleAliasDeclarationStub(@Nullable StubElement<?> parent,
                                       @NotNull Fqn fqn,
                                       @NotNull String targetModuleName) {
    super(parent, RbsModuleAliasDeclarationElementType.INSTANCE);
    myFqn = fqn;
    myTargetModuleName = targetModuleName;
  }

  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  public @NotNull String getTargetModuleName() {
    return myTargetModuleName;
  }
}
