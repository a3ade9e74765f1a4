/*
 * Symbol for a Rails import map JavaScript module, identified only by its name. Equality, hashing
 * and the pointer all depend on that name alone, so any two instances with the same name are
 * treated as the same symbol. Presentation uses the JavaScript file icon with a description
 * computed when needed. Navigation targets come from RailsImportMapModuleDeclarationQuery over the
 * whole project scope, which finds the pin and pin_all_from declarations of the module.
 */
package com.intellij.ruby.javascript.rails.importmap.model.impl;

import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ruby.javascript.RubyJavascriptBundle;
import com.intellij.ruby.javascript.rails.importmap.model.psi.declaration.RailsImportMapModuleDeclarationQuery;
import com.intellij.ruby.javascript.rails.importmap.model.psi.declaration.RailsImportMapModuleSymbolDeclaration;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;

/**
 * A JavaScript module of the Rails import map, named as {@code pin} or {@code pin_all_from} in {@code config/importmap.rb}
 * declare it and as {@code javascript_import_module_tag} refers to it.
 */
public final class RailsImportMapModuleSymbol implements PresentableSymbol, NavigatableSymbol {
  private final String myName;

  public RailsImportMapModuleSymbol(@NotNull String name) {
    myName = name;
  }

  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull Pointer<RailsImportMapModuleSymbol> createPointer() {
    // A hard pointer is enough because the symbol holds only a string and no PSI that could become
    // invalid.
    return Pointer.hardPointer(this);
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    // The description is given as a supplier, so the bundle message is formatted only when it is
    // shown.
    return new SymbolPresentation(JavaScriptFileType.INSTANCE.getIcon(), myName,
                                  () -> RubyJavascriptBundle.message("importmap.module.description", myName));
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    // The cast holds because the query creates only RailsImportMapModuleSymbolDeclaration
    // instances, through create and createDynamic.
    return new RailsImportMapModuleDeclarationQuery(project, GlobalSearchScope.allScope(project), createPointer())
      .mapping(declaration -> ((RailsImportMapModuleSymbolDeclaration)declaration).getNavigationTarget())
      .findAll();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    // Comparing by name lets a symbol rebuilt from an index hit equal the one being searched for,
    // which the declaration query relies on.
    return this == o || o instanceof RailsImportMapModuleSymbol that && myName.equals(that.myName);
  }

  @Override
  public int hashCode() {
    // Hashes the same name that equals compares, so equal symbols always have equal hashes.
    return myName.hashCode();
  }

  @Override
  public String toString() {
    return "RailsImportMapModuleSymbol(" + myName + ")";
  }
}
