/*
 * Describes a variable declared inside an RBS container symbol. It exposes the variable's names,
 * its owning container, and a type signature resolved against a project and search scope.
 */
package com.intellij.lang.ruby.rbs.model.api;

import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;

public interface RbsContainerVariableSymbol extends RbsSymbol, PresentableSymbol {

  /**
   * Meant to run on a background thread, but with generateAssertion false no runtime check
   * enforces this.
   */
  @RequiresBackgroundThread(generateAssertion = false)
  @NotNull RbsTypeSignature getTypeSignature(@NotNull Project project, @NotNull SearchScope searchScope);

  @NotNull RbsContainerSymbol getContainerSymbol();

  @NlsSafe
  @NotNull String getName();

  @NlsSafe
  @NotNull String getFullName();

  default @NotNull Fqn getContainerFqn() {
    return getContainerSymbol().getFqn();
  }

  /**
   * Narrows the pointer type so that dereferencing it yields a variable symbol.
   */
  @Override
  @NotNull Pointer<? extends RbsContainerVariableSymbol> createPointer();
}
