/*
 * Type alias declaration as a class statement with a qualified name and module type parameters,
 * backed by a type declaration stub.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;
import com.intellij.ruby.rbs.common.psi.stub.RbsTypeDeclarationStub;

public interface RbsTypeDeclarationElement extends RbsQualifiedNameDeclaration, RbsTypeDeclaration, RbsModuleTypeParamsOwner, RbsClassStatementElement, RbsStubBasedPsiElement<RbsTypeDeclarationStub> {
}
