/*
 * Finds and presents usages of an RBS constant. Reference searches use the simple name across the
 * use scope. Text searches use the simple name inside the constant's declaration files and the
 * full joined name everywhere else in the use scope. The presentation shows the enclosing part of
 * the name as location text when there is one.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

final class RbsConstantSearchTarget extends RbsSearchTargetBase<RbsConstantSymbol> {
  RbsConstantSearchTarget(@NotNull Project project, @NotNull RbsConstantSymbol rbsConstantSymbol) {
    super(project, rbsConstantSymbol);
  }

  @Override
  public @NotNull Pointer<RbsConstantSearchTarget> createPointer() {
    // Like the other targets, the local keeps this out of the lambda, and a disposed project
    // restores the pointer to null.
    Project project = myProject;
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     symbol -> project.isDisposed() ? null : new RbsConstantSearchTarget(project, symbol));
  }

  @Override
  public @NotNull Collection<SearchRequest> getReferenceSearchRequests() {
    return Set.of(SearchRequest.of(mySymbol.getName(), mySymbolUseScope));
  }

  @Override
  public @NotNull Collection<SearchRequest> getTextSearchRequests() {
    List<SearchRequest> searchRequests = new ArrayList<>();

    GlobalSearchScope declarationsScope = RbsSearchTarget.getSymbolDeclarationsScope(myProject, mySymbol);
    // Outside the declaration files only the joined full name is searched for, so bare-name
    // matches there are not reported as text usages.
    SearchScope notDeclarationsScope = mySymbolUseScope.intersectWith(GlobalSearchScope.notScope(declarationsScope));

    searchRequests.add(SearchRequest.of(mySymbol.getName(), declarationsScope));
    searchRequests.add(SearchRequest.of(mySymbol.getFqn().join(), notDeclarationsScope));

    return Collections.unmodifiableList(searchRequests);
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    String name = mySymbol.getName();
    Icon icon = mySymbol.getPresentation().icon();
    // Splitting exposes the parent part of the name, and a parent equal to Fqn.INVALID leaves the
    // presentation with only the name and icon.
    Fqn fqn = mySymbol.getFqn().split();

    if (fqn.getParent() == Fqn.INVALID) {
      return TargetPresentation.builder(name).icon(icon).presentation();
    }
    // The formatted message is trimmed before it is used as location text.
    return TargetPresentation
      .builder(name)
      .icon(icon)
      .locationText(RbsBundle.message("rbs.search.presentation.in.container", fqn.getParent().join()).trim())
      .presentation();
  }
}
