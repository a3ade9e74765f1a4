/*
 * Makes an RBS parameter symbol a find-usages search target. The search is confined to the
 * enclosing RBS class statement, or to the parameter element when it has none, and adds a
 * plain-text search for the parameter name over the symbol's use scope. The scope's display name
 * comes from the first presentable symbol declared at that scope element.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.lang.ruby.rbs.model.impl.RbsParameterSymbol;
import com.intellij.model.Pointer;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.api.RbsClassStatementElement;
import com.intellij.util.ObjectUtils;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationService;
import org.jetbrains.plugins.ruby.util.StreamUtil;

final class RbsParameterSearchTarget extends RbsSearchTargetBase<RbsParameterSymbol> {
  RbsParameterSearchTarget(@NotNull Project project,
                           @NotNull RbsParameterSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull Pointer<RbsParameterSearchTarget> createPointer() {
    // The project is copied to a local so the lambda does not capture this; restoring yields null
    // once the project is disposed.
    Project project = myProject;
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     symbol -> project.isDisposed() ? null : new RbsParameterSearchTarget(project, symbol));
  }

  @Override
  public @NotNull SearchScope getMaximalSearchScope() {
    PsiElement element = mySymbol.getElement();
    // If no enclosing RbsClassStatementElement exists, the parameter element itself becomes the
    // scope.
    PsiElement scope = ObjectUtils.coalesce(PsiTreeUtil.getParentOfType(element, RbsClassStatementElement.class), element);
    Collection<? extends PsiSymbolDeclaration> declarations = PsiSymbolDeclarationService.getInstance().getDeclarations(scope);
    // Uses the word-capitalized short description of the first declared PresentableSymbol; stays
    // null when no declaration qualifies.
    String name = declarations.stream()
      .map(PsiSymbolDeclaration::getSymbol)
      .mapMulti(StreamUtil.select(PresentableSymbol.class))
      .findFirst()
      .map(symbol -> StringUtil.capitalizeWords(symbol.getPresentation().shortDescription(), true))
      .orElse(null);
    return new LocalSearchScope(scope, name);
  }

  @Override
  public @NotNull Collection<SearchRequest> getTextSearchRequests() {
    // Holds a single request for the raw parameter name, limited to the use scope kept by the base
    // class.
    return Set.of(SearchRequest.of(mySymbol.getName(), mySymbolUseScope));
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    // Only the name and the symbol's icon are shown.
    return TargetPresentation.builder(mySymbol.getName())
      .icon(mySymbol.getPresentation().icon())
      .presentation();
  }
}
