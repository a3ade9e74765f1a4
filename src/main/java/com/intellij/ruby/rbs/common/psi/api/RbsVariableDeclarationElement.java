/*
 * Stub-backed variable declaration usable as a class statement, stored through a variable
 * declaration stub.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;
import com.intellij.ruby.rbs.common.psi.stub.RbsVariableDeclarationStub;

public interface RbsVariableDeclarationElement extends RbsVariableDeclaration, RbsClassStatementElement, RbsStubBasedPsiElement<RbsVariableDeclarationStub> {
}
