/*
 * Contract for an alias statement in a class body, tied to RbsAliasDeclarationStub through
 * RbsStubBasedPsiElement; it gives the declaration type and two method names, either of which may
 * be null.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.stub.RbsAliasDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RbsAliasDeclarationElement extends RbsClassStatementElement, RbsStubBasedPsiElement<RbsAliasDeclarationStub> {
  @NotNull RbsDeclarationType getDeclarationType();
  @Nullable String getAliasMethodName();
  @Nullable String getTargetMethodName();
}
