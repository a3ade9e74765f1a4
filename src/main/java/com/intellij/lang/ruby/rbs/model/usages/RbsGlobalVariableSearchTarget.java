/*
 * Adapts an RBS global variable symbol into a find-usages search target, pairing a restorable
 * pointer with a full-name text search and a presentation of name and icon. Unlike the other two
 * targets here, this class keeps the inherited search scope and shows no location text.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.lang.ruby.rbs.model.impl.RbsGlobalVariableSymbol;
import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.presentation.TargetPresentation;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class RbsGlobalVariableSearchTarget extends RbsSearchTargetBase<RbsGlobalVariableSymbol> {
  RbsGlobalVariableSearchTarget(@NotNull Project project,
                                @NotNull RbsGlobalVariableSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull Pointer<RbsGlobalVariableSearchTarget> createPointer() {
    // Held in a local so that the pointer's lambda captures the project and not this target.
    Project project = myProject;
    // A null result once the project is disposed makes the pointer fail to restore, instead of
    // yielding a target tied to a closed project.
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     it -> !project.isDisposed() ? new RbsGlobalVariableSearchTarget(project, it) : null);
  }

  @Override
  public @NotNull Collection<SearchRequest> getTextSearchRequests() {
    // Set.of yields an immutable collection holding the single request.
    return Set.of(SearchRequest.of(mySymbol.getFullName(), mySymbolUseScope));
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    return TargetPresentation.builder(mySymbol.getName())
                             .icon(mySymbol.getPresentation().icon())
                             .presentation();
  }
}
