/*
 * Base for documentation targets that describe one RBS symbol. It holds the project, an all-scope
 * search scope derived from that project, and the symbol for subclasses to render. Subclasses must
 * supply a restoring pointer, and equality requires the same concrete class and equal project,
 * scope and symbol.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.documentation.DocumentationTarget;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class RbsDocumentationTargetBase<T extends RbsSymbol> implements DocumentationTarget {
  protected final @NotNull Project myProject;
  protected final @NotNull SearchScope mySearchScope;
  protected final @NotNull T mySymbol;

  protected RbsDocumentationTargetBase(@NotNull Project project, @NotNull T symbol) {
    myProject = project;
    mySearchScope = GlobalSearchScope.allScope(project);
    mySymbol = symbol;
  }

  @Override
  public abstract @NotNull Pointer<? extends RbsDocumentationTargetBase<T>> createPointer();

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) return true;
    // Exact class comparison keeps two different target subclasses for the same symbol unequal.
    if (obj == null || getClass() != obj.getClass()) return false;
    RbsDocumentationTargetBase<?> other = (RbsDocumentationTargetBase<?>)obj;
    return myProject.equals(other.myProject) && mySearchScope.equals(other.mySearchScope) && mySymbol.equals(other.mySymbol);
  }

  @Override
  public int hashCode() {
    // The scope is left out of the hash because it is always derived from the project in the
    // constructor, so equal targets still hash alike.
    return 31 * myProject.hashCode() + mySymbol.hashCode();
  }
}
