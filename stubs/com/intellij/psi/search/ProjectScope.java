// Stand-in for the IntelliJ Platform's ProjectScope: only what this plugin calls.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import org.jetbrains.annotations.NotNull;

public final class ProjectScope {
  private ProjectScope() {
  }

  public static @NotNull GlobalSearchScope getLibrariesScope(@NotNull Project project) {
    ProjectFileIndex index = ProjectFileIndex.getInstance(project);
    return new DelegatingGlobalSearchScope(GlobalSearchScope.allScope(project).intersectWith(
      GlobalSearchScope.notScope(GlobalSearchScope.projectScope(project)))) {
      @Override
      public @NotNull String getDisplayName() {
        return "Project Libraries";
      }

      @Override
      public boolean contains(@NotNull com.intellij.openapi.vfs.VirtualFile file) {
        return index.isInLibrary(file);
      }
    };
  }

  public static @NotNull GlobalSearchScope getProjectScope(@NotNull Project project) {
    return GlobalSearchScope.projectScope(project);
  }

  public static @NotNull GlobalSearchScope getAllScope(@NotNull Project project) {
    return GlobalSearchScope.allScope(project);
  }

  public static @NotNull GlobalSearchScope getContentScope(@NotNull Project project) {
    ProjectFileIndex index = ProjectFileIndex.getInstance(project);
    return GlobalSearchScope.allScope(project).intersectWith(new DelegatingGlobalSearchScope(GlobalSearchScope.everythingScope(project)) {
      @Override
      public boolean contains(@NotNull com.intellij.openapi.vfs.VirtualFile file) {
        return index.isInContent(file);
      }
    });
  }
}
