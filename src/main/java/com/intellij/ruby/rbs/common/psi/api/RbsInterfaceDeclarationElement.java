/*
 * Container declaration for interfaces, backed by an interface declaration stub; its members come
 * from the container supertypes.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.stub.RbsInterfaceDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

public interface RbsInterfaceDeclarationElement extends RbsContainerDeclarationElement, RbsStubBasedPsiElement<RbsInterfaceDeclarationStub> {
}
