/*
 * Stub node that records only the kind of a use clause, so the clause type can be read without the
 * parse tree. Every instance is tagged with the single RbsUseClauseElementType instance.
 */
package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.psi.mixin.RbsUseClauseMixin;
import com.intellij.ruby.rbs.common.psi.tree.RbsUseClauseElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsUseClauseStub extends StubBase<RbsUseClauseMixin>
  implements RbsStub<RbsUseClauseMixin> {
  /**
   * Set once in the constructor from a non-null argument, so getClauseType never returns null
   * while callers honour that annotation.
   */
  private final RbsUseClauseType myClauseType;

  public RbsUseClauseStub(@Nullable StubElement<?> parent,
                          @NotNull RbsUseClauseType clauseType) {
    super(parent, RbsUseClauseElementType.INSTANCE);
    myClauseType = clauseType;
  }

  public @NotNull RbsUseClauseType getClauseType() {
    return myClauseType;
  }
}
