/*
 * Keeps an RBS method alias in stub form: its declaration type, plus the alias method name and the
 * target method name. All values are fixed in final fields by the constructor and returned
 * unchanged, so alias data can be read from the stub tree without building the AST. The StubBase
 * constructor links the stub under its parent with RbsAliasDeclarationElementType.INSTANCE as its
 * element type.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.mixin.RbsAliasDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsAliasDeclarationElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsAliasDeclarationStub extends StubBase<RbsAliasDeclarationMixin>
  implements RbsStub<RbsAliasDeclarationMixin> {
  private final RbsDeclarationType myDeclarationType;
  /**
   * Plain string as passed in; the stub does no parsing or validation of method names.
   */
  private final String myAliasMethodName;
  private final String myTargetMethodName;

  public RbsAliasDeclarationStub(@Nullable StubElement<?> parent,
                                 @NotNull RbsDeclarationType declarationType,
                                 @NotNull String aliasMethodName,
                                 @NotNull String targetMethodName) {
    // The element type is fixed here, so callers pass only the parent and the data.
    super(parent, RbsAliasDeclarationElementType.INSTANCE);
    myDeclarationType = declarationType;
    myAliasMethodName = aliasMethodName;
    myTargetMethodName = targetMethodName;
  }

  public @NotNull RbsDeclarationType getDeclarationType() {
    return myDeclarationType;
  }

  public @NotNull String getAliasMethodName() {
    return myAliasMethodName;
  }

  public @NotNull String getTargetMethodName() {
    return myTargetMethodName;
  }
}
