/*
 * Describes an RBS type alias as a find-usages target, built from a project and an alias symbol.
 * Reference searches look for the alias's short name across the symbol's use scope. Text searches
 * are split by scope: the short name is searched in the declaration files, and the fully qualified
 * name is searched everywhere else. The presentation shows the short name and icon, plus the
 * enclosing container when the qualified name has a parent.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

final class RbsTypeAliasSearchTarget extends RbsSearchTargetBase<@NotNull RbsTypeAliasSymbol> {

  RbsTypeAliasSearchTarget(@NotNull Project project, @NotNull RbsTypeAliasSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull Pointer<RbsTypeAliasSearchTarget> createPointer() {
    Project project = myProject;
    // The pointer restores the symbol first and then builds a fresh target around it. It yields
    // null once the project is disposed, so a stale pointer never produces a target for a closed
    // project.
    final Pointer<RbsTypeAliasSymbol> symbolPointer = mySymbol.createPointer();
    return Pointer.delegatingPointer(symbolPointer, symbol -> {
      if (project.isDisposed()) return null;
      return new RbsTypeAliasSearchTarget(project, symbol);
    });
  }

  @Override
  public @NotNull Collection<SearchRequest> getReferenceSearchRequests() {
    return Set.of(SearchRequest.of(mySymbol.getName(), mySymbolUseScope));
  }

  @Override
  public @NotNull Collection<SearchRequest> getTextSearchRequests() {
    final var requests = new ArrayList<SearchRequest>();

    // Text search uses two disjoint scopes. Inside the alias's declaration files the bare name is
    // enough. Outside them only the joined qualified name is searched, and excluding the
    // declaration scope keeps those files from being scanned a second time.
    final var declarationsScope = RbsSearchTarget.getSymbolDeclarationsScope(myProject, mySymbol);
    final var searchScope = mySymbolUseScope.intersectWith(GlobalSearchScope.notScope(declarationsScope));
    requests.add(SearchRequest.of(mySymbol.getName(), declarationsScope));
    requests.add(SearchRequest.of(mySymbol.getFqn().join(), searchScope));

    return Collections.unmodifiableList(requests);
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    final String itemName = mySymbol.getName();
    final Icon icon = mySymbol.getPresentation().icon();

    // A parent equal to Fqn.INVALID means the split name has no enclosing container, so no
    // location text is shown.
    final Fqn fqn = mySymbol.getFqn().split();
    if (fqn.getParent() == Fqn.INVALID) {
      return TargetPresentation.builder(itemName).icon(icon).presentation();
    } else {
      String presentableName = RbsBundle.message("rbs.search.presentation.in.container", fqn.getParent().join());
      // Trimming drops any surrounding whitespace the localized message may carry before it is
      // used as location text.
      presentableName = presentableName.trim();
      return TargetPresentation.builder(itemName).icon(icon).locationText(presentableName).presentation();
    }
  }
}
