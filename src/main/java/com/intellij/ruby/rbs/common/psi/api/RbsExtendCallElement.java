/*
 * Narrows the module inclusion call element to extend calls, stored through an extend call stub.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.stub.RbsExtendCallStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

public interface RbsExtendCallElement extends RbsModuleInclusionCallElement, RbsStubBasedPsiElement<RbsExtendCallStub> {
}
