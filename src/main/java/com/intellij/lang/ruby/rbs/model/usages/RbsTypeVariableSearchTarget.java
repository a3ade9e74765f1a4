/*
 * Describes an RBS type variable as a find-usages target. Such a variable may belong to a
 * container, a method or a type alias. The owner kind decides two things: the maximal search
 * scope, which is limited to the owner's declaration element, and the location text in the
 * presentation. Reference and text searches both look for the variable's name within the symbol's
 * use scope. Any other type variable class makes the scope lookup fail with
 * UnsupportedOperationException.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasTypeVariableSymbol;
import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDeclarationElement;
import com.intellij.util.ObjectUtils;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;

final class RbsTypeVariableSearchTarget extends RbsSearchTargetBase<@NotNull RbsTypeVariableSymbol> {

  RbsTypeVariableSearchTarget(@NotNull Project project, @NotNull RbsTypeVariableSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull Pointer<RbsTypeVariableSearchTarget> createPointer() {
    Project project = myProject;
    // The wildcard lets the pointer restore whichever RbsTypeVariableSymbol subtype this target
    // wraps.
    final Pointer<? extends RbsTypeVariableSymbol> symbolPointer = mySymbol.createPointer();
    return Pointer.delegatingPointer(symbolPointer, symbol -> {
      if (project.isDisposed()) return null;
      return new RbsTypeVariableSearchTarget(project, symbol);
    });
  }

  @Override
  public @NotNull SearchScope getMaximalSearchScope() {
    if (mySymbol instanceof RbsContainerTypeVariableSymbol containerTypeVariableSymbol) {
      final RbsContainerDeclarationElement element = containerTypeVariableSymbol.getElement();
      final String displayPrefix = ObjectUtils.doIfNotNull(
        containerTypeVariableSymbol.getContainerSymbol(),
        it -> StringUtil.capitalizeWords(it.getPresentation().shortDescription(), true)
      );
      return new LocalSearchScope(element, displayPrefix);
    }

    if (mySymbol instanceof RbsMethodTypeVariableSymbol methodTypeVariableSymbol) {
      final RbsMethodDeclarationElement element = methodTypeVariableSymbol.getElement();
      // The method symbol is typed only as a general symbol. The prefix is built only when it is a
      // PresentableSymbol, otherwise it stays null.
      final String displayPrefix = ObjectUtils.doIfCast(
        methodTypeVariableSymbol.getMethodSymbol(),
        PresentableSymbol.class,
        it -> StringUtil.capitalizeWords(it.getPresentation().shortDescription(), true)
      );
      return new LocalSearchScope(element, displayPrefix);
    }

    if (mySymbol instanceof RbsTypeAliasTypeVariableSymbol typeAliasTypeVariableSymbol) {
      final RbsTypeDeclarationElement element = typeAliasTypeVariableSymbol.getElement();
      final String displayPrefix = ObjectUtils.doIfNotNull(
        typeAliasTypeVariableSymbol.getTypeAliasSymbol(),
        it -> StringUtil.capitalizeWords(it.getPresentation().shortDescription(), true)
      );
      return new LocalSearchScope(element, displayPrefix);
    }

    // Reached only by a type variable subtype that is none of the three handled classes.
    throw new UnsupportedOperationException("Unknown type variable symbol class: " + mySymbol.getClass());
  }

  @Override
  public @NotNull Collection<SearchRequest> getReferenceSearchRequests() {
    // The reference search and the text search below make the same request: the bare name within
    // the use scope.
    return Set.of(SearchRequest.of(mySymbol.getName(), mySymbolUseScope));
  }

  @Override
  public @NotNull Collection<SearchRequest> getTextSearchRequests() {
    return Set.of(SearchRequest.of(mySymbol.getName(), mySymbolUseScope));
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    // Stays null when the symbol matches no branch or its owner is missing, and the builder then
    // gets no location text.
    String locationText = null;

    if (mySymbol instanceof RbsContainerTypeVariableSymbol containerTypeVariableSymbol) {
      final RbsContainerSymbol containerSymbol = containerTypeVariableSymbol.getContainerSymbol();
      // Containers and type aliases are located by their joined qualified name, while methods use
      // their presentation name.
      locationText = ObjectUtils.doIfNotNull(containerSymbol, it -> RbsBundle.message("rbs.search.presentation.of.container", it.getFqn().join()));
    } else if (mySymbol instanceof RbsMethodTypeVariableSymbol methodTypeVariableSymbol) {
      final RbsSymbol symbol = methodTypeVariableSymbol.getMethodSymbol();
      locationText = ObjectUtils.doIfCast(symbol, PresentableSymbol.class, it -> RbsBundle.message("rbs.search.presentation.of.container", it.getPresentation().name()));
    } else if (mySymbol instanceof RbsTypeAliasTypeVariableSymbol typeAliasTypeVariableSymbol) {
      final RbsTypeAliasSymbol typeAliasSymbol = typeAliasTypeVariableSymbol.getTypeAliasSymbol();

      locationText = ObjectUtils.doIfNotNull(typeAliasSymbol, it -> RbsBundle.message("rbs.search.presentation.of.container", it.getFqn().join()));
    }

    return TargetPresentation
      .builder(mySymbol.getName())
      .icon(mySymbol.getPresentation().icon())
      .locationText(locationText)
      .presentation();
  }
}
