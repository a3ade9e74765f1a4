/*
 * Computes the resolve scope for RBS files that lie in project content. It starts from the
 * module's Ruby resolve scope and narrows it to the RBS collection scope for the file when one
 * exists. Returning null for other files, or for files outside content, leaves them to other
 * providers or the default scope.
 */
package com.intellij.lang.ruby.rbs.model.psi;

import com.intellij.lang.LanguageUtil;
import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionSearchScopeService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ResolveScopeProvider;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ruby.rbs.common.RbsLanguage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.scopes.RubyResolveScopesUtil;

final class RbsResolveScopeProvider extends ResolveScopeProvider {

  @Override
  public @Nullable GlobalSearchScope getResolveScope(@NotNull VirtualFile file, @NotNull Project project) {
    // The language is taken from the file's PSI language for the project, so only files parsed as
    // RBS take this path.
    if (!RbsLanguage.getInstance().equals(LanguageUtil.getLanguageForPsi(project, file))) {
      return null;
    }
    if (!ProjectFileIndex.getInstance(project).isInContent(file)) {
      return null;
    }
    GlobalSearchScope searchScope = RubyResolveScopesUtil.getModuleResolveScope(file, project);
    GlobalSearchScope collectionScope = RbsCollectionSearchScopeService.getInstance().getSearchScope(project, file);
    // If either scope is null, the module scope is returned as is, and it may itself be null. For
    // example, with no collection scope, the file resolves against the whole module scope.
    if (collectionScope != null && searchScope != null) {
      return searchScope.intersectWith(collectionScope);
    }
    else {
      return searchScope;
    }
  }
}
