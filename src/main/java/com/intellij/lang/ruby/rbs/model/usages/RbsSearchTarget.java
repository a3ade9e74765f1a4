/*
 * Declares the contract for RBS symbol search targets and provides two static helpers that derive
 * scopes from a symbol's declarations. Both helpers search every declaration of the symbol across
 * the whole project scope through RbsPsiSymbolDeclarationSearcher. One narrows to the files that
 * hold those declarations, and the other joins the use scopes of the declaring elements.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.find.usages.api.SearchTarget;
import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiUtilCore;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public interface RbsSearchTarget extends SearchTarget {
  @NotNull Pointer<? extends RbsSearchTarget> createPointer();

  @NotNull Collection<? extends SearchRequest> getReferenceSearchRequests();

  @NotNull List<? extends Symbol> getReferenceTargets();

  @NotNull RbsSymbol getTarget();

  /**
   * Builds a scope of exactly the files that contain a declaration of the symbol; with no
   * declarations the file list is empty, so the resulting scope holds no files.
   */
  static @NotNull GlobalSearchScope getSymbolDeclarationsScope(@NotNull Project project,
                                                               @NotNull Symbol symbol) {
    GlobalSearchScope globalSearchScope = GlobalSearchScope.allScope(project);
    // Declaring elements with no virtual file, such as elements that exist only in memory, are
    // dropped before the file scope is built.
    return GlobalSearchScope.filesScope(
      project,
      RbsPsiSymbolDeclarationSearcher.getDeclarations(project, globalSearchScope, symbol)
      .stream()
      .map(PsiSymbolDeclaration::getDeclaringElement)
      .map(PsiUtilCore::getVirtualFile)
      .filter(Objects::nonNull)
      .collect(Collectors.toList())
    );
  }

  /**
   * Unlike the declarations scope, this returns the union of where each declaration may be used,
   * not where it is declared.
   */
  static @NotNull SearchScope getSymbolUseScope(@NotNull Project project,
                                                @NotNull Symbol symbol) {
    GlobalSearchScope globalSearchScope = GlobalSearchScope.allScope(project);
    PsiSearchHelper psiSearchHelper = PsiSearchHelper.getInstance(project);
    // Equal use scopes are collapsed before reducing, so two declarations sharing one scope yield
    // that scope unchanged; with no declarations the whole project scope is returned instead.
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, globalSearchScope, symbol)
      .stream()
      .map(declaration -> psiSearchHelper.getUseScope(declaration.getDeclaringElement()))
      .distinct()
      .reduce(SearchScope::union)
      .orElse(globalSearchScope);
  }
}
