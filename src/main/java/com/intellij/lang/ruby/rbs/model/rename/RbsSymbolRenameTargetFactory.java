/*
 * Decides which rename target, if any, is offered for an RBS symbol. Symbols that are not RBS
 * symbols, or that have a declaration in library scope, get none. Otherwise the target depends on
 * the symbol kind: attributes get their own target, and instance variables and methods with an
 * original declaration are redirected to it by recursion. Kinds in DELEGATING_CLASSES are wrapped
 * around their search target, and every other symbol yields null.
 */
package com.intellij.lang.ruby.rbs.model.rename;

import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsAttributeSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsGlobalVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInstanceVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsParameterSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsUseClauseAliasSymbol;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.model.usages.RbsSymbolSearchTargetFactory;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.ProjectScope;
import com.intellij.refactoring.rename.api.RenameTarget;
import com.intellij.refactoring.rename.symbol.SymbolRenameTargetFactory;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsSymbolRenameTargetFactory implements SymbolRenameTargetFactory {
  /**
   * Checked against the symbol's exact runtime class with contains, so a subclass of a listed type
   * does not match. RbsAttributeSymbol is not listed because attributes return their own target
   * earlier.
   */
  private static final List<Class<? extends RbsSymbol>> DELEGATING_CLASSES = List.of(
    RbsClassSymbol.class,
    RbsClassVariableSymbol.class,
    RbsConstantSymbol.class,
    RbsContainerTypeVariableSymbol.class,
    RbsGlobalVariableSymbol.class,
    RbsInstanceVariableSymbol.class,
    RbsInterfaceSymbol.class,
    RbsMethodAliasSymbol.class,
    RbsMethodSymbol.class,
    RbsMethodTypeVariableSymbol.class,
    RbsModuleMethodSymbol.class,
    RbsModuleSymbol.class,
    RbsParameterSymbol.class,
    RbsTypeAliasSymbol.class,
    RbsTypeAliasTypeVariableSymbol.class,
    RbsUseClauseAliasSymbol.class
  );

  @Override
  public @Nullable RenameTarget renameTarget(@NotNull Project project, @NotNull Symbol symbol) {
    return getRenameTarget(project, symbol);
  }

  /**
   * Returns null for non-RBS or library-declared symbols, for kinds outside DELEGATING_CLASSES,
   * and for listed kinds that have no search target.
   */
  public static @Nullable RenameTarget getRenameTarget(@NotNull Project project, @NotNull Symbol symbol) {
    // The renamable check runs again on each recursive call, so an original declaration found in a
    // library also yields null.
    if (!(symbol instanceof RbsSymbol rbsSymbol) || !isRenamable(project, symbol)) {
      return null;
    }

    if (symbol instanceof RbsAttributeSymbol attributeSymbol) {
      return new RbsAttributeRenameTarget(project, attributeSymbol);
    }
    else if (symbol instanceof RbsInstanceVariableSymbol instanceVariableSymbol) {
      // When the original declaration is null, control falls through to the DELEGATING_CLASSES
      // check, which lists this class.
      RbsSymbol originalDeclaration = instanceVariableSymbol.getOriginalDeclaration();
      if (originalDeclaration != null) {
        return getRenameTarget(project, originalDeclaration);
      }
    }
    else if (symbol instanceof RbsMethodSymbol methodSymbol) {
      // Redirects the same way as instance variables.
      RbsSymbol originalDeclaration = methodSymbol.getOriginalDeclaration();
      if (originalDeclaration != null) {
        return getRenameTarget(project, originalDeclaration);
      }
    }

    if (DELEGATING_CLASSES.contains(symbol.getClass())) {
      // doIfNotNull yields null when the search target factory has no target for this symbol, and
      // otherwise wraps that target in a delegating rename target.
      return ObjectUtils.doIfNotNull(RbsSymbolSearchTargetFactory.getSearchTarget(project, rbsSymbol),
                                     it -> new RbsDelegatingRenameTarget(project, it));
    }

    return null;
  }

  // Renamable only if no declaration of the symbol is found in library scope
  private static boolean isRenamable(@NotNull Project project, @NotNull Symbol symbol) {
    // The callback returns false for the first declaration it receives, which ends the search
    // early.
    return RbsPsiSymbolDeclarationSearcher.processDeclarations(
      project,
      ProjectScope.getLibrariesScope(project),
      symbol,
      declaration -> false
    );
  }
}
