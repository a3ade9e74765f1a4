/*
 * Makes an RBS module method symbol searchable. Reference searches use the bare method name across
 * the symbol's use scope. Text searches use the bare name only inside the declarations scope, and
 * the container-qualified spellings everywhere else in the use scope. The pointer and presentation
 * follow the same pattern as the other RBS targets.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.lang.ruby.rbs.model.impl.RbsModuleMethodSymbol;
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

import org.jetbrains.annotations.NotNull;

final class RbsModuleMethodSearchTarget extends RbsSearchTargetBase<RbsModuleMethodSymbol> {
  RbsModuleMethodSearchTarget(@NotNull Project project,
                              @NotNull RbsModuleMethodSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull Pointer<RbsModuleMethodSearchTarget> createPointer() {
    // A local copy keeps the lambda from capturing this target; after disposal the lambda returns
    // null and the pointer stops restoring.
    Project project = myProject;
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     it -> !project.isDisposed() ? new RbsModuleMethodSearchTarget(project, it) : null);
  }

  @Override
  public @NotNull Collection<SearchRequest> getReferenceSearchRequests() {
    return Set.of(SearchRequest.of(mySymbol.getName(), mySymbolUseScope));
  }

  @Override
  public @NotNull Collection<SearchRequest> getTextSearchRequests() {
    List<SearchRequest> requests = new ArrayList<>();
    GlobalSearchScope symbolDeclarationsScope = RbsSearchTarget.getSymbolDeclarationsScope(myProject, mySymbol);

    // Removing the declarations scope from the use scope keeps the qualified searches below from
    // scanning the same files as the bare-name search.
    SearchScope scopeWithoutDefinitions = mySymbolUseScope.intersectWith(GlobalSearchScope.notScope(symbolDeclarationsScope));
    Fqn containerFqn = mySymbol.getContainerFqn();
    String name = mySymbol.getName();
    // The bare name alone is too common to match usefully everywhere, so it is searched only where
    // the symbol is declared.
    requests.add(SearchRequest.of(name, symbolDeclarationsScope));
    // For a container joined as Foo and the method bar, this searches Foo#bar and the next line
    // searches Foo.bar, the instance-style and singleton-style spellings.
    requests.add(SearchRequest.of(containerFqn.join() + "#" + name, scopeWithoutDefinitions));
    requests.add(SearchRequest.of(containerFqn.join() + "." + name, scopeWithoutDefinitions));

    // Callers get a read-only view, with the declarations-scope request first.
    return Collections.unmodifiableList(requests);
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    return TargetPresentation.builder(mySymbol.getName())
                             .icon(mySymbol.getPresentation().icon())
                             .locationText(RbsBundle.message("rbs.search.presentation.in.container", mySymbol.getContainerFqn().join()))
                             .presentation();
  }
}
