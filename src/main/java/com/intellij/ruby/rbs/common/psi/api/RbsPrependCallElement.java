/*
 * Narrows the module inclusion call element to prepend calls, stored through a prepend call stub.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.stub.RbsPrependCallStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

public interface RbsPrependCallElement extends RbsModuleInclusionCallElement, RbsStubBasedPsiElement<RbsPrependCallStub> {
}
