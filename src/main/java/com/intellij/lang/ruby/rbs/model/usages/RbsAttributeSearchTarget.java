/*
 * Finds and presents usages of an RBS attribute symbol. Reference searches look for the method
 * name the attribute defines. Text searches look for the bare name and the instance variable
 * inside the declaration files, and for container-qualified forms elsewhere in the use scope. The
 * reader and writer kinds choose between the plain name and the name with a trailing equals sign.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.lang.ruby.rbs.model.impl.RbsAttributeSymbol;
import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.data.RbsAttributeType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class RbsAttributeSearchTarget extends RbsSearchTargetBase<RbsAttributeSymbol> {
  RbsAttributeSearchTarget(@NotNull Project project, @NotNull RbsAttributeSymbol attributeSymbol) {
    super(project, attributeSymbol);
  }

  @Override
  public @NotNull Pointer<RbsAttributeSearchTarget> createPointer() {
    // Copying the field into a local keeps the lambda from capturing this, and a target restored
    // after the project is disposed is null.
    Project project = myProject;
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     symbol -> project.isDisposed() ? null : new RbsAttributeSearchTarget(project, symbol));
  }

  @Override
  public @NotNull Collection<SearchRequest> getReferenceSearchRequests() {
    // A writer is searched for by its setter name, so a writer attribute foo searches for foo=,
    // and every other kind searches for foo.
    return Set.of(SearchRequest.of(
      mySymbol.getName() + (mySymbol.getAttributeType() == RbsAttributeType.ATTRIBUTE_WRITER ? "=" : ""),
      mySymbolUseScope
    ));
  }

  @Override
  public @NotNull Collection<SearchRequest> getTextSearchRequests() {
    List<SearchRequest> searchRequests = new ArrayList<>();

    GlobalSearchScope declarationsScope = RbsSearchTarget.getSymbolDeclarationsScope(myProject, mySymbol);
    // The use scope with the declaration files removed, so qualified forms are sought only outside
    // those files.
    SearchScope notDeclarationsScope = mySymbolUseScope.intersectWith(GlobalSearchScope.notScope(declarationsScope));

    Fqn containerFqn = mySymbol.getContainerFqn();
    String name = mySymbol.getName();

    RbsAttributeType attributeType = mySymbol.getAttributeType();

    // Any non-writer kind, including accessors, gets the getter forms, and any non-reader kind
    // gets the setter forms. An accessor foo in container C therefore adds six requests: foo,
    // C#foo, C.foo, foo=, C#foo= and C.foo=.
    if (attributeType != RbsAttributeType.ATTRIBUTE_WRITER) {
      searchRequests.add(SearchRequest.of(name, declarationsScope));
      searchRequests.add(SearchRequest.of(containerFqn.join() + "#" + name, notDeclarationsScope));
      searchRequests.add(SearchRequest.of(containerFqn.join() + "." + name, notDeclarationsScope));
    }

    if (attributeType != RbsAttributeType.ATTRIBUTE_READER) {
      searchRequests.add(SearchRequest.of(name + "=", declarationsScope));
      searchRequests.add(SearchRequest.of(containerFqn.join() + "#" + name + "=", notDeclarationsScope));
      searchRequests.add(SearchRequest.of(containerFqn.join() + "." + name + "=", notDeclarationsScope));
    }

    // The backing variable, such as @foo, is sought only in the declarations scope, and it is
    // skipped when the symbol reports that it overrides the attribute variable.
    if (!mySymbol.isOverridesAttributeVariable()) {
      searchRequests.add(SearchRequest.of("@" + mySymbol.getName(), declarationsScope));
    }

    return Collections.unmodifiableList(searchRequests);
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    // The location text is the bundle message filled with the joined container name.
    return TargetPresentation
      .builder(mySymbol.getName())
      .icon(mySymbol.getPresentation().icon())
      .locationText(RbsBundle.message("rbs.search.presentation.in.container", mySymbol.getContainerFqn().join()))
      .presentation();
  }
}
