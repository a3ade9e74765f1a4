/*
 * Marks a prepend member as the PREPEND kind of module inclusion; its name, text and type
 * arguments come from the shared inclusion base.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsPrependMember;
import com.intellij.ruby.rbs.common.psi.data.RbsModuleInclusionCallType;
import com.intellij.ruby.rbs.common.psi.stub.RbsPrependCallStub;

import org.jetbrains.annotations.NotNull;

public abstract class RbsPrependCallMixin extends RbsModuleInclusionCallMixin<RbsPrependCallStub> implements RbsPrependMember {
  protected RbsPrependCallMixin(@NotNull RbsPrependCallStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsPrependCallMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * This is a fixed constant rather than a stub lookup, because the class alone decides the kind.
   */
  @Override
  public @NotNull RbsModuleInclusionCallType getInclusionCallType() {
    return RbsModuleInclusionCallType.PREPEND;
  }
}
