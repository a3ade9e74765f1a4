/*
 * Wraps an RBS container variable symbol as a find-usages search target, using the project, symbol
 * and use scope held by the base class. From these it builds a restorable pointer, a search scope
 * capped by the symbol's declarations, a text search for the full name, and a presentation that
 * shows the name, icon and owning container.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerVariableSymbol;
import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class RbsContainerVariableSearchTarget extends RbsSearchTargetBase<RbsContainerVariableSymbol> {
  RbsContainerVariableSearchTarget(@NotNull Project project, @NotNull RbsContainerVariableSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull Pointer<RbsContainerVariableSearchTarget> createPointer() {
    // Copying the field into a local makes the lambda capture only the project rather than this
    // target instance.
    Project project = myProject;
    // Each time the symbol pointer resolves, a new target is built around the restored symbol;
    // after the project is disposed the lambda returns null, so the pointer no longer restores.
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     it -> !project.isDisposed() ? new RbsContainerVariableSearchTarget(project, it) : null);
  }

  @Override
  public @NotNull SearchScope getMaximalSearchScope() {
    return RbsSearchTarget.getSymbolDeclarationsScope(myProject, mySymbol);
  }

  @Override
  public @NotNull Collection<SearchRequest> getTextSearchRequests() {
    // Text matches use the full name rather than the short name, within the symbol's use scope.
    return Set.of(SearchRequest.of(mySymbol.getFullName(), mySymbolUseScope));
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    // The container's joined Fqn becomes the location text, which tells apart same-named variables
    // in different containers.
    return TargetPresentation.builder(mySymbol.getName())
                             .icon(mySymbol.getPresentation().icon())
                             .locationText(RbsBundle.message("rbs.search.presentation.in.container", mySymbol.getContainerFqn().join()))
                             .presentation();
  }
}
