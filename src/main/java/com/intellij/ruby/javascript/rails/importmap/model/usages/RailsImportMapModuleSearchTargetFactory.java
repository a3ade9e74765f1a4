/*
 * Lets a usage search start from a RailsImportMapModuleSymbol by wrapping it in a
 * RailsImportMapModuleSearchTarget; the project argument is not used.
 */
package com.intellij.ruby.javascript.rails.importmap.model.usages;

import com.intellij.find.usages.api.SearchTarget;
import com.intellij.find.usages.symbol.SymbolSearchTargetFactory;
import com.intellij.openapi.project.Project;
import com.intellij.ruby.javascript.rails.importmap.model.impl.RailsImportMapModuleSymbol;

import org.jetbrains.annotations.NotNull;

public final class RailsImportMapModuleSearchTargetFactory implements SymbolSearchTargetFactory<RailsImportMapModuleSymbol> {
  @Override
  public @NotNull SearchTarget searchTarget(@NotNull Project project, @NotNull RailsImportMapModuleSymbol symbol) {
    // A new target is built on each call from the symbol alone.
    return new RailsImportMapModuleSearchTarget(symbol);
  }
}
