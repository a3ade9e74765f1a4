/*
 * Container declaration for modules, backed by a module declaration stub; it adds no members of
 * its own.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.stub.RbsModuleDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

public interface RbsModuleDeclarationElement extends RbsContainerDeclarationElement, RbsStubBasedPsiElement<RbsModuleDeclarationStub> {
}
