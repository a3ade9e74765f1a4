/*
 * Treats a constant declaration as a qualified-name declaration and a class statement, backed by a
 * constant declaration stub.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.stub.RbsConstDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

public interface RbsConstantDeclarationElement extends RbsQualifiedNameDeclaration, RbsConstantDeclaration, RbsClassStatementElement, RbsStubBasedPsiElement<RbsConstDeclarationStub> {
}
