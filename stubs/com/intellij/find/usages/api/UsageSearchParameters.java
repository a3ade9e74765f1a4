// Stand-in for the IntelliJ Platform's UsageSearchParameters: only what this plugin calls.
package com.intellij.find.usages.api;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;

public record UsageSearchParameters(@NotNull Project project, @NotNull SearchTarget target, @NotNull SearchScope searchScope) {
  public @NotNull Project getProject() {
    return project;
  }

  public @NotNull SearchTarget getTarget() {
    return target;
  }

  public @NotNull SearchScope getSearchScope() {
    return searchScope;
  }
}
