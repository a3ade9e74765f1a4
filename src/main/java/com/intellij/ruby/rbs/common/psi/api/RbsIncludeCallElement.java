/*
 * Narrows the module inclusion call element to include calls, stored through an include call stub.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.stub.RbsIncludeCallStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

public interface RbsIncludeCallElement extends RbsModuleInclusionCallElement, RbsStubBasedPsiElement<RbsIncludeCallStub> {
}
