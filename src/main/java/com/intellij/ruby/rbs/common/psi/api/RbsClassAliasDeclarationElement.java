/*
 * Marks a class alias declaration as a class-level statement with a qualified name, backed by a
 * class alias stub.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.stub.RbsClassAliasDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

public interface RbsClassAliasDeclarationElement extends RbsQualifiedNameDeclaration, RbsClassStatementElement, RbsStubBasedPsiElement<RbsClassAliasDeclarationStub> {
}
