package com.intellij.ruby.rbs.common.psi.stub;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;

public interface RbsStub<Psi extends PsiElement> extends StubElement<Psi> {
  /**
   * @return the FQN of the nearest enclosing class, module or interface, or {@link Fqn#INVALID} at the top level
   */
  default @NotNull Fqn getContainerFqn() {
    for (StubElement<?> parent = getParentStub(); parent != null; parent = parent.getParentStub()) {
      if (parent instanceof RbsClassDeclarationStub container) return container.getFqn();
      if (parent instanceof RbsModuleDeclarationStub container) return container.getFqn();
      if (parent instanceof RbsInterfaceDeclarationStub container) return container.getFqn();
    }
    return Fqn.INVALID;
  }
}
