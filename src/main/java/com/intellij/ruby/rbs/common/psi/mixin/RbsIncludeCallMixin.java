/*
 * Marks an include member as the INCLUDE kind of module inclusion; its name, text and type
 * arguments come from the shared inclusion base.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsIncludeMember;
import com.intellij.ruby.rbs.common.psi.data.RbsModuleInclusionCallType;
import com.intellij.ruby.rbs.common.psi.stub.RbsIncludeCallStub;

import org.jetbrains.annotations.NotNull;

public abstract class RbsIncludeCallMixin extends RbsModuleInclusionCallMixin<RbsIncludeCallStub> implements RbsIncludeMember {
  protected RbsIncludeCallMixin(@NotNull RbsIncludeCallStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsIncludeCallMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * This is a fixed constant rather than a stub lookup, because the class alone decides the kind.
   */
  @Override
  public @NotNull RbsModuleInclusionCallType getInclusionCallType() {
    return RbsModuleInclusionCallType.INCLUDE;
  }
}
