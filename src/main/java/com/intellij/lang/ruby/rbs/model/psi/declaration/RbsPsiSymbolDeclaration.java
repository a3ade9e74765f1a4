/*
 * Common contract for RBS symbol declarations that can be both navigated to and renamed, narrowing
 * the declared symbol to RbsSymbol.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.psi.declaration.RenamablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;

public interface RbsPsiSymbolDeclaration extends NavigatablePsiSymbolDeclaration, RenamablePsiSymbolDeclaration {
  @Override
  @NotNull
  RbsSymbol getSymbol();

  /**
   * Wraps this declaration as a usage classified with the declaration usage type, so find-usages
   * can tell it apart from plain references.
   */
  default @NotNull PsiUsage getUsage() {
    return PsiUsageFactory.classifiedUsage(this, RbsUsageTypes.USAGE_TYPE_DECLARATION);
  }
}
