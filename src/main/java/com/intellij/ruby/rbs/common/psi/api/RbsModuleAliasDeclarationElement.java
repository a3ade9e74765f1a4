/*
 * Marks a module alias declaration as a class-level statement with a qualified name, backed by a
 * module alias stub.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.stub.RbsModuleAliasDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

public interface RbsModuleAliasDeclarationElement extends RbsQualifiedNameDeclaration, RbsClassStatementElement, RbsStubBasedPsiElement<RbsModuleAliasDeclarationStub> {
}
