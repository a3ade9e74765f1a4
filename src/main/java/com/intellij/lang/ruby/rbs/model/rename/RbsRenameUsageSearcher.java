/*
 * Collects rename usages for RBS rename targets and returns nothing for any other target. It
 * builds one query over the target symbol's declarations and one word-search query for each
 * reference search request the target supplies. Word hits are then mapped to references that
 * resolve to one of the target's reference targets. The target reaches that mapping through a
 * pointer, so each hit is handled with a restored target rather than the original instance.
 */
package com.intellij.lang.ruby.rbs.model.rename;

import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationQuery;
import com.intellij.model.Pointer;
import com.intellij.model.search.LeafOccurrence;
import com.intellij.model.search.LeafOccurrenceMapper;
import com.intellij.model.search.SearchContext;
import com.intellij.model.search.SearchService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.rename.api.PsiRenameUsage;
import com.intellij.refactoring.rename.api.RenameUsage;
import com.intellij.refactoring.rename.api.RenameUsageSearchParameters;
import com.intellij.refactoring.rename.api.RenameUsageSearcher;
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
import org.jetbrains.plugins.ruby.model.psi.declaration.RenamablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.psi.declaration.SearchablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.psi.reference.RenamablePsiSymbolReference;
import org.jetbrains.plugins.ruby.model.psi.reference.SearchablePsiSymbolReference;
import org.jetbrains.plugins.ruby.model.rename.ReplaceReferenceTarget;

final class RbsRenameUsageSearcher implements RenameUsageSearcher {

  @Override
  public @NotNull Collection<? extends Query<? extends RenameUsage>> collectSearchRequests(@NotNull RenameUsageSearchParameters parameters) {
    if (parameters.getTarget() instanceof RbsRenameTarget renameTarget) {
      Project project = parameters.getProject();
      SearchScope searchScope = parameters.getSearchScope();
      List<Query<? extends RenameUsage>> searchRequests = new ArrayList<>();

      searchRequests.add(new RbsPsiSymbolDeclarationQuery(project, searchScope, renameTarget.getTarget().createPointer())
                           .transforming(declaration -> {
                             if (declaration instanceof RenamablePsiSymbolDeclaration renamableDeclaration) {
                               return List.of(renamableDeclaration.getRenameUsage());
                             }
                             else if (declaration instanceof SearchablePsiSymbolDeclaration searchableDeclaration) {
                               return List.of(PsiRenameUsage.defaultPsiRenameUsage(searchableDeclaration.getUsage()));
                             }
                             else {
                               return Collections.emptyList();
                             }
                           }));

      // Created once and shared by every word query below, so each occurrence is mapped with the
      // target this pointer restores.
      Pointer<? extends RbsRenameTarget> renameTargetPointer = renameTarget.createPointer();
      renameTarget.getReferenceSearchRequests().forEach(request -> {
        SearchScope requestSearchScope = request.getSearchScope();
        // Words are searched only in code of RBS files. When the request has its own scope, the
        // search covers only files in both that scope and the rename scope; otherwise the rename
        // scope alone applies.
        Query<? extends RenameUsage> query = SearchService.getInstance()
          .searchWord(project, request.getSearchString())
          .inScope(requestSearchScope != null ? searchScope.intersectWith(requestSearchScope) : searchScope)
          .inFilesWithLanguage(RbsLanguage.getInstance())
          .inContexts(SearchContext.inCode())
          .buildQuery(LeafOccurrenceMapper.withPointer(renameTargetPointer, RbsRenameUsageSearcher::mapOccurrence));
        searchRequests.add(query);
      });

      return Collections.unmodifiableList(searchRequests);
    }

    return Collections.emptyList();
  }

  /**
   * Called for each leaf occurrence with the target restored from the pointer; it returns an empty
   * list when nothing at that spot refers to the target.
   */
  private static @NotNull List<? extends RenameUsage> mapOccurrence(@NotNull RbsRenameTarget target, @NotNull LeafOccurrence occurrence) {
    PsiElement element = occurrence.getStart();
    // Hits inside comments or string literals are not references, so they give no usage here.
    if (CommentUtilCore.isComment(element) || TextOccurrencesUtilBase.isStringLiteralElement(element)) {
      return Collections.emptyList();
    }

    Collection<SearchablePsiSymbolReference> references = ExtensionsKt.findSymbolReferencesInElement(element, SearchablePsiSymbolReference.class);
    if (references.isEmpty()) {
      return Collections.emptyList();
    }

    // Each reference becomes a usage for the first reference target it resolves to. Renamable
    // references build their text from that target's name mapping, others take the default PSI
    // usage, and mapNotNull drops references that resolve to none of the targets.
    List<ReplaceReferenceTarget> referenceTargets = target.getReferenceTargets();
    return ContainerUtil.mapNotNull(references, reference -> {
      for (ReplaceReferenceTarget referenceTarget : referenceTargets) {
        if (reference.resolvesTo(referenceTarget.target())) {
          if (reference instanceof RenamablePsiSymbolReference renamableReference) {
            return renamableReference.getRenameUsage(referenceTarget.usageTextByName());
          }
          else {
            return PsiRenameUsage.defaultPsiRenameUsage(reference.getUsage());
          }
        }
      }
      return null;
    });
  }
}
