/*
 * Builds find-usages queries for import-map module search targets and returns an empty list for
 * any other target. It produces two kinds of lazy queries. The first finds the module's
 * declarations and turns the searchable ones into usages. The second finds every word occurrence
 * of the module name in Ruby files, in code or in strings. Each occurrence goes through
 * mapOccurrence, which keeps only the references in the enclosing string literal that resolve back
 * to the module symbol.
 */
package com.intellij.ruby.javascript.rails.importmap.model.usages;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.find.usages.api.Usage;
import com.intellij.find.usages.api.UsageSearchParameters;
import com.intellij.find.usages.api.UsageSearcher;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiExternalReferenceHost;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.model.psi.PsiSymbolReferenceHints;
import com.intellij.model.search.LeafOccurrence;
import com.intellij.model.search.LeafOccurrenceMapper;
import com.intellij.model.search.SearchContext;
import com.intellij.model.search.SearchService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.javascript.rails.importmap.model.psi.declaration.RailsImportMapModuleDeclarationQuery;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.declaration.SearchablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.psi.reference.SearchablePsiSymbolReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyParamDefPsiSymbolReferenceProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class RailsImportMapUsageSearcher implements UsageSearcher {
  @Override
  public @NotNull Collection<? extends Query<? extends Usage>> collectSearchRequests(@NotNull UsageSearchParameters parameters) {
    if (parameters.getTarget() instanceof RailsImportMapModuleSearchTarget searchTarget) {
      Project project = parameters.getProject();
      SearchScope scope = parameters.getSearchScope();

      List<Query<? extends Usage>> requests = new ArrayList<>();

      // Only searchable declarations can supply a usage, so any other kind is dropped before
      // mapping.
      requests.add(new RailsImportMapModuleDeclarationQuery(project, scope, searchTarget.getTarget().createPointer())
                     .filtering(declaration -> declaration instanceof SearchablePsiSymbolDeclaration)
                     .mapping(declaration -> ((SearchablePsiSymbolDeclaration)declaration).getUsage()));

      // One pointer is shared by all word queries, and the mapper dereferences it when an
      // occurrence is processed, so no live target is held by the query.
      Pointer<RailsImportMapModuleSearchTarget> targetPointer = searchTarget.createPointer();
      searchTarget.getReferenceSearchRequests().forEach(request -> {
        SearchScope requestScope = request.getSearchScope();
        // When the request has no scope of its own, as with the target's single name request, the
        // whole search scope is used; otherwise only the overlap of the two is searched.
        SearchScope effectiveScope = requestScope == null ? scope : scope.intersectWith(requestScope);
        // String contexts are included because module names are written as string literals.
        // Limiting the search to Ruby files keeps out matches in other languages.
        Query<? extends Usage> query = SearchService.getInstance().searchWord(project, request.getSearchString())
          .inScope(effectiveScope)
          .inFilesWithLanguage(RubyLanguage.INSTANCE)
          .inContexts(SearchContext.inCode(), SearchContext.inStrings())
          .buildQuery(LeafOccurrenceMapper.withPointer(targetPointer, RailsImportMapUsageSearcher::mapOccurrence));
        requests.add(query);
      });

      return requests;
    }
    return Collections.emptyList();
  }

  private static @NotNull List<? extends PsiUsage> mapOccurrence(
    @NotNull RailsImportMapModuleSearchTarget searchTarget,
    @NotNull LeafOccurrence occurrence) {
    // Walks up from the matched leaf to the nearest enclosing Ruby string literal, which is then
    // used as the host whose references are asked for.
    PsiExternalReferenceHost stringLiteral =
      (PsiExternalReferenceHost)PsiTreeUtil.getParentOfType(occurrence.getStart(), RStringLiteral.class);
    // An occurrence outside any string literal, such as a bare identifier in code, yields no
    // usage.
    if (stringLiteral == null) return Collections.emptyList();

    // References are computed on the spot by the param-def provider. The hint narrows them to
    // searchable references.
    Collection<? extends PsiSymbolReference> refs =
      new RubyParamDefPsiSymbolReferenceProvider().getReferences(stringLiteral,
                                                                 PsiSymbolReferenceHints.referenceClassHint(SearchablePsiSymbolReference.class));

    Symbol symbol = searchTarget.getTarget();
    // A literal may carry several references; only searchable ones resolving to this symbol
    // contribute their usage, so a literal that merely contains the same text yields nothing.
    return refs.stream()
      .mapMulti(StreamUtil.select(SearchablePsiSymbolReference.class))
      .filter(r -> r.resolvesTo(symbol))
      .map(SearchablePsiSymbolReference::getUsage)
      .toList();
  }
}
