/*
 * A base class for string-keyed RBS stub indexes that adds lookups by key within a search scope.
 * Subclasses supply the index key and the PSI class used to filter results. processElements turns
 * the scope into a global scope and runs the stub index query. getElements and containsElements
 * are both built on processElements.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScopeUtil;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class RbsStringStubIndexExtension<Psi extends PsiElement> extends StringStubIndexExtension<Psi> {
  @Override
  public abstract @NotNull StubIndexKey<String, Psi> getKey();

  /**
   * Results of the stub index query are restricted to this class.
   */
  abstract @NotNull Class<Psi> getPsiClass();

  public @NotNull Collection<Psi> getElements(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull String key) {
    List<Psi> result = new ArrayList<>();
    // The processor adds each match and returns the add result, so the query runs over every
    // match.
    processElements(project, searchScope, key, result::add);
    return result;
  }

  public boolean processElements(@NotNull Project project,
                                 @NotNull SearchScope searchScope,
                                 @NotNull String key,
                                 @NotNull Processor<? super Psi> processor) {
    // A general search scope is converted to a global scope for the given project before querying
    // the stub index.
    return StubIndex.getInstance().processElements(
      getKey(), key, project, GlobalSearchScopeUtil.toGlobalSearchScope(searchScope, project), getPsiClass(), processor);
  }

  public boolean containsElements(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull String key) {
    // The processor returns false on the first element, which stops the search and makes
    // processElements return false. The negation is therefore true exactly when at least one
    // element exists.
    return !processElements(project, searchScope, key, e -> false);
  }
}
