/*
 * Search target for the alias introduced by an RBS use clause: its largest possible scope is the
 * one file that holds the alias element. Reference and text searches both look for the symbol's
 * name within the inherited use scope. A pointer to this target is built on top of the symbol's
 * own pointer, so the target can be rebuilt later.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.lang.ruby.rbs.model.impl.RbsUseClauseAliasSymbol;
import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.util.ObjectUtils;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("UnstableApiUsage")
final class RbsUseClauseAliasSearchTarget extends RbsSearchTargetBase<@NotNull RbsUseClauseAliasSymbol> {
  RbsUseClauseAliasSearchTarget(@NotNull Project project, @NotNull RbsUseClauseAliasSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull Pointer<RbsUseClauseAliasSearchTarget> createPointer() {
    // The project is copied into a local so the lambda keeps only the project and not this target.
    final var project = myProject;

    // Once the project is disposed, dereferencing yields null instead of building a target for a
    // dead project.
    return Pointer.delegatingPointer(mySymbol.createPointer(), it -> !project.isDisposed() ? new RbsUseClauseAliasSearchTarget(project, it) : null);
  }

  @Override
  public @NotNull SearchScope getMaximalSearchScope() {
    // The alias can only be seen inside its own file, so the search never needs to go beyond it.
    return GlobalSearchScope.fileScope(mySymbol.getElement().getContainingFile());
  }

  @Override
  public @NotNull Collection<SearchRequest> getReferenceSearchRequests() {
    return Set.of(SearchRequest.of(mySymbol.getName(), mySymbolUseScope));
  }

  @Override
  public @NotNull Collection<SearchRequest> getTextSearchRequests() {
    // This is the same name-and-scope request as the reference search, so a plain-text match is
    // looked for wherever a reference could be.
    return Set.of(SearchRequest.of(mySymbol.getName(), mySymbolUseScope));
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    // With no containing file, doIfNotNull gives null and the presentation carries no location
    // text.
    final var locationText = ObjectUtils.doIfNotNull(mySymbol.getElement().getContainingFile(), (PsiFile file) -> RbsBundle.message("rbs.search.presentation.in.container", file.getName()));

    return TargetPresentation.builder(mySymbol.getName()).icon(mySymbol.getPresentation().icon()).locationText(locationText).presentation();
  }
}
