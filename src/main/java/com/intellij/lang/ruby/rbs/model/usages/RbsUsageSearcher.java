/*
 * Collects find-usages queries for RBS search targets and returns nothing for any other target.
 * One query covers the target's declarations, turned into usages. Then each reference search
 * request becomes a word search in RBS code, limited to the caller's scope. Each matched leaf goes
 * through mapOccurrence, which keeps a usage only for symbol references that resolve to one of the
 * target's reference targets.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.find.usages.api.Usage;
import com.intellij.find.usages.api.UsageSearchParameters;
import com.intellij.find.usages.api.UsageSearcher;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationQuery;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.model.search.LeafOccurrence;
import com.intellij.model.search.LeafOccurrenceMapper;
import com.intellij.model.search.SearchContext;
import com.intellij.model.search.SearchRequest;
import com.intellij.model.search.SearchService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.util.TextOccurrencesUtilBase;
import com.intellij.ruby.rbs.common.RbsLanguage;
import com.intellij.util.Query;
import com.intellij.util.codeInsight.CommentUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.SearchablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.psi.reference.SearchablePsiSymbolReference;

final class RbsUsageSearcher implements UsageSearcher {

  @Override
  public @NotNull Collection<? extends Query<? extends Usage>> collectSearchRequests(@NotNull UsageSearchParameters parameters) {
    if (parameters.getTarget() instanceof RbsSearchTarget target) {
      final Project project = parameters.getProject();
      final SearchScope searchScope = parameters.getSearchScope();

      final List<Query<? extends Usage>> queries = new ArrayList<>();
      // The declaration query keeps only searchable declarations, so the cast in the mapping step
      // cannot fail.
      final Query<? extends Usage> declarationQuery =
        new RbsPsiSymbolDeclarationQuery(project, searchScope, target.getTarget().createPointer())
          .filtering(declaration -> declaration instanceof SearchablePsiSymbolDeclaration)
          .mapping(declaration -> ((SearchablePsiSymbolDeclaration)declaration).getUsage());
      queries.add(declarationQuery);

      // A single pointer is shared by every word query, so the target is restored from it per
      // occurrence rather than held directly.
      final Pointer<? extends RbsSearchTarget> targetPointer = target.createPointer();
      for (SearchRequest request : target.getReferenceSearchRequests()) {
        final SearchScope requestSearchScope = request.getSearchScope();
        final Query<? extends Usage> query =
          SearchService.getInstance().searchWord(project, request.getSearchString()).inScope(requestSearchScope != null ? searchScope.intersectWith(requestSearchScope) : searchScope)
            .inFilesWithLanguage(RbsLanguage.getInstance())
            .inContexts(SearchContext.inCode())
            .buildQuery(LeafOccurrenceMapper.withPointer(targetPointer, RbsUsageSearcher::mapOccurrence));

        queries.add(query);
      }

      return queries;
    }
    return Collections.emptyList();
  }

  private static @NotNull List<? extends Usage> mapOccurrence(@NotNull RbsSearchTarget target, @NotNull LeafOccurrence occurrence) {
    final PsiElement element = occurrence.getStart();
    // Comments and string literals can contain the name as plain text, but they are not
    // references, so they are skipped.
    if (CommentUtilCore.isComment(element) || TextOccurrencesUtilBase.isStringLiteralElement(element)) {
      return Collections.emptyList();
    }

    final Collection<SearchablePsiSymbolReference> references = ExtensionsKt.findSymbolReferencesInElement(element, SearchablePsiSymbolReference.class);
    if (references.isEmpty()) {
      return Collections.emptyList();
    }

    // A reference counts only if it resolves to at least one reference target. Non-matching
    // references are dropped by mapNotNull, so an occurrence can yield zero or several usages.
    final List<? extends Symbol> targets = target.getReferenceTargets();
    return ContainerUtil.mapNotNull(references, reference -> ContainerUtil.exists(targets, it ->reference.resolvesTo(it)) ? reference.getUsage() : null);
  }
}
