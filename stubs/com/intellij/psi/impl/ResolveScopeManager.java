// Stand-in for the IntelliJ Platform's ResolveScopeManager: only what this plugin calls.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveScopeEnlarger;
import com.intellij.psi.ResolveScopeProvider;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import org.jetbrains.annotations.NotNull;
import standin.ExtensionEntry;
import standin.Extensions;

/**
 * An element's resolve scope: the first {@code com.intellij.resolveScopeProvider} answer for its file, else project and
 * libraries; widened by every {@code com.intellij.resolveScopeEnlarger}.
 */
public final class ResolveScopeManager {
  private ResolveScopeManager() {
  }

  public static @NotNull GlobalSearchScope getElementResolveScope(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    Project project = element.getProject();
    VirtualFile virtualFile = file == null ? null : file.getOriginalFile().getViewProvider().getVirtualFile();
    GlobalSearchScope scope = null;
    if (virtualFile != null) {
      for (ExtensionEntry entry : Extensions.entries("com.intellij.resolveScopeProvider")) {
        scope = ((ResolveScopeProvider)entry.instance()).getResolveScope(virtualFile, project);
        if (scope != null) break;
      }
    }
    if (scope == null) scope = GlobalSearchScope.allScope(project);
    if (virtualFile != null) {
      for (ExtensionEntry entry : Extensions.entries("com.intellij.resolveScopeEnlarger")) {
        SearchScope extra = ((ResolveScopeEnlarger)entry.instance()).getAdditionalResolveScope(virtualFile, project);
        if (extra != null) scope = scope.union(extra);
      }
    }
    return scope;
  }

  public static @NotNull SearchScope getElementUseScope(@NotNull PsiElement element) {
    // Every element gets the project-and-libraries scope here; the platform works out a use scope
    // from the element and its file.
    return GlobalSearchScope.allScope(element.getProject());
  }
}
