package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.StubBasedPsiElement;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;

import org.jetbrains.annotations.Nullable;

public interface RbsStubBasedPsiElement<Stub extends RbsStub<?>> extends StubBasedPsiElement<Stub> {
  /**
   * @return the nearest enclosing class, module or interface declaration
   */
  @Nullable RbsContainerDeclarationElement getContainerDeclaration();
}
