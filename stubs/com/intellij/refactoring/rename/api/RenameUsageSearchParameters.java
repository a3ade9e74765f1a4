// Stand-in for the IntelliJ Platform's RenameUsageSearchParameters: only what this plugin calls.
package com.intellij.refactoring.rename.api;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;

public record RenameUsageSearchParameters(@NotNull Project project, @NotNull RenameTarget target, @NotNull SearchScope searchScope) {
  public @NotNull Project getProject() {
    return project;
  }

  public @NotNull RenameTarget getTarget() {
    return target;
  }

  public @NotNull SearchScope getSearchScope() {
    return searchScope;
  }
}
