/*
 * Gives Ruby files in project content a resolve scope that is their module's resolve scope
 * narrowed to the file's RBS collection scope. Other files get null, which leaves the choice to
 * other providers.
 */
package com.intellij.lang.ruby.rbs.ruby.model.psi;

import com.intellij.lang.LanguageUtil;
import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionSearchScopeService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ResolveScopeProvider;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.scopes.RubyResolveScopesUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

final class RbsRubyResolveScopeProvider extends ResolveScopeProvider {
  @Override
  public @Nullable GlobalSearchScope getResolveScope(@NotNull VirtualFile file, @NotNull Project project) {
    if (!RubyLanguage.INSTANCE.equals(LanguageUtil.getLanguageForPsi(project, file))) {
      return null;
    }

    if (!ProjectFileIndex.getInstance(project).isInContent(file)) {
      return null;
    }

    var moduleResolveScope = RubyResolveScopesUtil.getModuleResolveScope(file, project);
    var rbsCollectionScope = RbsCollectionSearchScopeService.getInstance().getSearchScope(project, file);

    // If the collection scope is unavailable, the plain module scope is returned. If the module
    // scope itself is null, the result is null.
    return moduleResolveScope != null && rbsCollectionScope != null
           ? moduleResolveScope.intersectWith(rbsCollectionScope)
           : moduleResolveScope;
  }
}
