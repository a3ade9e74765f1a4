// Stand-in for the IntelliJ Platform's SearchWordQueryBuilder: only what this plugin calls.
package com.intellij.model.search;

import com.intellij.lang.Language;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

import org.jetbrains.annotations.NotNull;

public interface SearchWordQueryBuilder {
  @NotNull SearchWordQueryBuilder inScope(@NotNull SearchScope searchScope);

  @NotNull SearchWordQueryBuilder inFilesWithLanguage(@NotNull Language language);

  @NotNull SearchWordQueryBuilder inContexts(@NotNull SearchContext... contexts);

  <T> @NotNull Query<T> buildQuery(@NotNull LeafOccurrenceMapper<T> mapper);
}
