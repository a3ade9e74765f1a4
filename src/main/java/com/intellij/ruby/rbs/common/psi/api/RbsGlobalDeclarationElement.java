/*
 * Global declaration that is a statement and is stub-backed; it adds its name, which is null when
 * the declaration has none.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.stub.RbsGlobalDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public interface RbsGlobalDeclarationElement extends RbsGlobalDeclaration, RbsStatementElement, RbsStubBasedPsiElement<RbsGlobalDeclarationStub> {
  @Nullable String getName();
}
