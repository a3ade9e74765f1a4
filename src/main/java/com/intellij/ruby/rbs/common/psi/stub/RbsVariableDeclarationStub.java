/*
 * Stub node for a variable declaration holding its declaration kind, variable kind, name and type
 * signature. All four are fixed at construction and exposed through plain getters, and every
 * instance is tagged with the single RbsVariableDeclarationElementType instance.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVariableType;
import com.intellij.ruby.rbs.common.psi.mixin.RbsVariableDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsVariableDeclarationElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsVariableDeclarationStub extends StubBase<RbsVariableDeclarationMixin>
  implements RbsStub<RbsVariableDeclarationMixin> {
  /**
   * All four fields are final and come from non-null constructor parameters, so none of the
   * getters returns null while callers honour those annotations.
   */
  private final RbsDeclarationType myDeclarationType;
  private final RbsVariableType myVariableType;
  private final String myName;
  private final RbsTypeSignature myTypeSignature;

  public RbsVariableDeclarationStub(@Nullable StubElement<?> parent,
                                    @NotNull RbsDeclarationType declarationType,
                                    @NotNull RbsVariableType variableType,
                                    @NotNull String name,
                                    @NotNull RbsTypeSignature typeSignature) {
    // The element type is fixed here rather than passed in, so a stub of this class always reports
    // RbsVariableDeclarationElementType.INSTANCE, whatever the caller supplies.
    super(parent, RbsVariableDeclarationElementType.INSTANCE);
    myDeclarationType = declarationType;
    myVariableType = variableType;
    myName = name;
    myTypeSignature = typeSignature;
  }

  public @NotNull RbsDeclarationType getDeclarationType() {
    return myDeclarationType;
  }

  public @NotNull RbsVariableType getVariableType() {
    return myVariableType;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull RbsTypeSignature getTypeSignature() {
    return myTypeSignature;
  }
}
