/*
 * Marks an extend member as the EXTEND kind of module inclusion; its name, text and type arguments
 * come from the shared inclusion base.
 */
package com.intellij.ruby.rbs.common.psi.mixin;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.ruby.rbs.common.psi.api.RbsExtendMember;
import com.intellij.ruby.rbs.common.psi.data.RbsModuleInclusionCallType;
import com.intellij.ruby.rbs.common.psi.stub.RbsExtendCallStub;

import org.jetbrains.annotations.NotNull;

public abstract class RbsExtendCallMixin extends RbsModuleInclusionCallMixin<RbsExtendCallStub> implements RbsExtendMember {
  protected RbsExtendCallMixin(@NotNull RbsExtendCallStub stub, @NotNull IElementType type) {
    super(stub, type);
  }

  protected RbsExtendCallMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * This is a fixed constant rather than a stub lookup, because the class alone decides the kind.
   */
  @Override
  public @NotNull RbsModuleInclusionCallType getInclusionCallType() {
    return RbsModuleInclusionCallType.EXTEND;
  }
}
