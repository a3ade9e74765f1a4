/*
 * Stub-backed use clause element whose clause type may be null; its stub type is the use clause
 * stub.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;
import com.intellij.ruby.rbs.common.psi.stub.RbsUseClauseStub;

import org.jetbrains.annotations.Nullable;

public interface RbsUseClauseElement extends RbsStubBasedPsiElement<RbsUseClauseStub> {
  @Nullable RbsUseClauseType getClauseType();
}
