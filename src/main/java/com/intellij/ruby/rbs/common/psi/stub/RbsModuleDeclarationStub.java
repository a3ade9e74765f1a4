/*
 * Stores the indexed data of an RBS module declaration: its Fqn, its type parameters, and a map of
 * self-type entries. RbsStub.getContainerFqn returns this Fqn for any RbsStub nested under a
 * module stub. The constructor keeps the list and the map exactly as passed, without copying, and
 * the getters return them as they are.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeParameter;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.mixin.RbsModuleDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsModuleDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsModuleDeclarationStub extends StubBase<RbsModuleDeclarationMixin>
  implements RbsStub<RbsModuleDeclarationMixin> {
  private final Fqn myFqn;
  /**
   * Entries may be null, per the element annotation.
   */
  private final List<@Nullable RbsTypeParameter> myTypeParameters;
  /**
   * Each string key maps to a list of type signatures; the map reference is stored directly.
   */
  private final Map<String, List<RbsTypeSignature>> myModuleSelfTypes;

  public RbsModuleDeclarationStub(@Nullable StubElement<?> parent,
                                  @NotNull Fqn fqn,
                                  @NotNull List<@Nullable RbsTypeParameter> typeParameters,
                                  @NotNull Map<String, List<RbsTypeSignature>> moduleSelfTypes) {
    super(parent, RbsModuleDeclarationElementType.INSTANCE);
    myFqn = fqn;
    myTypeParameters = typeParameters;
    myModuleSelfTypes = moduleSelfTypes;
  }

  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  public @NotNull List<@Nullable RbsTypeParameter> getTypeParameters() {
    return myTypeParameters;
  }

  public @NotNull Map<String, List<RbsTypeSignature>> getModuleSelfTypes() {
    return myModuleSelfTypes;
  }
}
