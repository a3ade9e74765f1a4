/*
 * Joins container behaviour, superclass access and a class declaration stub into one type for
 * class declarations.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.stub.RbsClassDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

public interface RbsClassDeclarationElement extends RbsContainerDeclarationElement, RbsClassDeclaration, RbsStubBasedPsiElement<RbsClassDeclarationStub> {
}
