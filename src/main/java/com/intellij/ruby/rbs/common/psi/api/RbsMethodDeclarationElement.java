/*
 * Stub-backed method declaration usable as a class statement; it adds the method's overloads as a
 * non-null list of method type signatures, one element per overload.
 */
package com.intellij.ruby.rbs.common.psi.api;

import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.stub.RbsMethodDeclarationStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RbsMethodDeclarationElement extends RbsMethodDeclaration, RbsClassStatementElement, RbsStubBasedPsiElement<RbsMethodDeclarationStub> {
  @NotNull List<RbsMethodTypeSignature> getMethodTypeSignatures();
}
