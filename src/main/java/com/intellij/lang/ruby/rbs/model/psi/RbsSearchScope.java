package com.intellij.lang.ruby.rbs.model.psi;

import com.intellij.lang.ruby.rbs.tools.collection.RbsCollectionSearchScopeService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;

public final class RbsSearchScope {

  private RbsSearchScope() { }

  /**
   * Collection search scope of the project, or the project's all scope if there is none.
   */
  public static @NotNull GlobalSearchScope collectionScope(@NotNull Project project) {
    return ObjectUtils.coalesce(
      RbsCollectionSearchScopeService.getInstance().getSearchScope(project),
      GlobalSearchScope.allScope(project)
    );
  }

  /**
   * Collection search scope for this file, or the project's all scope if there is none.
   */
  public static @NotNull GlobalSearchScope collectionScope(@NotNull Project project, @NotNull VirtualFile file) {
    return ObjectUtils.coalesce(
      RbsCollectionSearchScopeService.getInstance().getSearchScope(project, file),
      GlobalSearchScope.allScope(project)
    );
  }

  /**
   * Collection search scope for this element, or the project's all scope if there is none.
   */
  public static @NotNull GlobalSearchScope collectionScope(@NotNull PsiElement element) {
    return ObjectUtils.coalesce(
      RbsCollectionSearchScopeService.getInstance().getSearchScope(element),
      GlobalSearchScope.allScope(element.getProject())
    );
  }
}
