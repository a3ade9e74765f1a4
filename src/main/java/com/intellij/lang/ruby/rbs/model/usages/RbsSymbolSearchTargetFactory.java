/*
 * Maps each RBS symbol to its matching search target, and the platform calls this through the
 * symbol search target factory entry point. Dispatch is a chain of type checks in which the first
 * matching type wins. Instance variable and method symbols that have an original declaration are
 * redirected, so the search runs on that declaration instead of on the symbol itself. Symbols of
 * any type not listed yield null, so no search target is produced for them.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.find.usages.api.SearchTarget;
import com.intellij.find.usages.symbol.SymbolSearchTargetFactory;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsAttributeSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsGlobalVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInstanceVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsParameterSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsUseClauseAliasSymbol;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsSymbolSearchTargetFactory implements SymbolSearchTargetFactory<@NotNull RbsSymbol> {
  /**
   * Delegates to the static method so other code can get an RbsSearchTarget directly without going
   * through the platform interface.
   */
  @Override
  public @Nullable SearchTarget searchTarget(@NotNull Project project, @NotNull RbsSymbol symbol) {
    return getSearchTarget(project, symbol);
  }

  /**
   * The order of the checks matters because a symbol implementing several of these types gets the
   * target of the first one listed. For example, a symbol that is both an RbsContainerSymbol and a
   * later type is handled as a container.
   */
  public static @Nullable RbsSearchTarget getSearchTarget(@NotNull Project project, @NotNull RbsSymbol symbol) {
    if (symbol instanceof RbsAttributeSymbol attributeSymbol) {
      return new RbsAttributeSearchTarget(project, attributeSymbol);
    }
    else if (symbol instanceof RbsClassVariableSymbol classVariableSymbol) {
      // Class variables share the container variable target with instance variables that have no
      // original declaration.
      return new RbsContainerVariableSearchTarget(project, classVariableSymbol);
    }
    else if (symbol instanceof RbsConstantSymbol constantSymbol) {
      return new RbsConstantSearchTarget(project, constantSymbol);
    }
    else if (symbol instanceof RbsContainerSymbol containerSymbol) {
      return new RbsContainerSearchTarget(project, containerSymbol);
    }
    else if (symbol instanceof RbsGlobalVariableSymbol globalVariableSymbol) {
      return new RbsGlobalVariableSearchTarget(project, globalVariableSymbol);
    }
    else if (symbol instanceof RbsInstanceVariableSymbol instanceVariableSymbol) {
      // When an original declaration exists, the method recurses on it. The resulting target then
      // wraps that declaration and is equal to one created for the declaration directly, so
      // searches started from either symbol match.
      RbsSymbol originalDeclaration = instanceVariableSymbol.getOriginalDeclaration();
      return originalDeclaration != null
             ? getSearchTarget(project, originalDeclaration)
             : new RbsContainerVariableSearchTarget(project, instanceVariableSymbol);
    }
    else if (symbol instanceof RbsMethodAliasSymbol methodAliasSymbol) {
      return new RbsMethodAliasSearchTarget(project, methodAliasSymbol);
    }
    else if (symbol instanceof RbsMethodSymbol methodSymbol) {
      RbsSymbol originalDeclaration = methodSymbol.getOriginalDeclaration();
      // The same redirect applies to methods. The recursion continues down the chain until it
      // reaches a symbol with no original declaration or a symbol of another type.
      return originalDeclaration != null
             ? getSearchTarget(project, originalDeclaration)
             : new RbsMethodSearchTarget(project, methodSymbol);
    }
    else if (symbol instanceof RbsModuleMethodSymbol moduleMethodSymbol) {
      return new RbsModuleMethodSearchTarget(project, moduleMethodSymbol);
    }
    else if (symbol instanceof RbsParameterSymbol parameterSymbol) {
      return new RbsParameterSearchTarget(project, parameterSymbol);
    }
    else if (symbol instanceof RbsTypeAliasSymbol typeAliasSymbol) {
      return new RbsTypeAliasSearchTarget(project, typeAliasSymbol);
    }
    else if (symbol instanceof RbsTypeVariableSymbol typeVariableSymbol) {
      return new RbsTypeVariableSearchTarget(project, typeVariableSymbol);
    }
    else if (symbol instanceof RbsUseClauseAliasSymbol useClauseAliasSymbol) {
      return new RbsUseClauseAliasSearchTarget(project, useClauseAliasSymbol);
    }
    else {
      // Returning null tells the caller that no search target is available for this kind of
      // symbol.
      return null;
    }
  }
}
