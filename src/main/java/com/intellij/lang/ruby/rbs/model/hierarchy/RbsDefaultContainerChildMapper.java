/*
 * Turns the direct children of an RBS container into the symbol list for its hierarchy. Attribute
 * and module-method children are replaced by their dynamic symbols, type variables are dropped,
 * and all other children are copied as they are, in input order. Module-method symbols are kept
 * only when their declaration type matches the container's kind.
 */
package com.intellij.lang.ruby.rbs.model.hierarchy;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsAttributeSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsSingletonSymbol;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RbsDefaultContainerChildMapper implements RbsContainerHierarchyMapper {

  @Override
  public @NotNull List<? extends Symbol> mapChildren(@NotNull Project project,
                                                     @NotNull SearchScope searchScope,
                                                     @NotNull RbsContainerSymbol container,
                                                     @NotNull List<? extends Symbol> children) {
    List<Symbol> symbols = new ArrayList<>();
    for (Symbol child : children) {
      if (child instanceof RbsAttributeSymbol attr) {
        // An attribute can yield zero or more dynamic symbols, found within the given search
        // scope.
        symbols.addAll(attr.getDynamicSymbols(project, searchScope));
      }
      else if (child instanceof RbsModuleMethodSymbol moduleMethod) {
        // A singleton container keeps only singleton declarations, and any other container keeps
        // only instance declarations.
        RbsDeclarationType declarationType =
          container instanceof RbsSingletonSymbol ?
          RbsDeclarationType.SINGLETON_DECLARATION :
          RbsDeclarationType.INSTANCE_DECLARATION;
        var dynamicSymbolsWithRightDeclaration = ContainerUtil.filter(
          moduleMethod.getDynamicSymbols(project, searchScope),
          it -> it.getDeclarationType() == declarationType);
        symbols.addAll(dynamicSymbolsWithRightDeclaration);
      }
      else if (child instanceof RbsTypeVariableSymbol) {
        //type variables are dropped
      }
      else {
        symbols.add(child);
      }
    }
    // Callers get a read-only view, so they cannot add to or remove from the mapped list.
    return Collections.unmodifiableList(symbols);
  }
}
