// Stand-in for the IntelliJ Platform's SearchService: only what this plugin calls.
package com.intellij.model.search;

import com.intellij.model.search.impl.SearchWordQueryBuilderImpl;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public final class SearchService {
  private static final SearchService ourInstance = new SearchService();

  private SearchService() {
  }

  public static @NotNull SearchService getInstance() {
    // One static instance here, not an application service as in the platform.
    return ourInstance;
  }

  public @NotNull SearchWordQueryBuilder searchWord(@NotNull Project project, @NotNull String word) {
    return new SearchWordQueryBuilderImpl(project, word);
  }
}
