/*
 * Shared base for rename targets built directly on an RBS symbol, leaving pointer creation and
 * presentation to subclasses. The use scope is computed once from the symbol at construction, and
 * equality and hashing depend only on the project and the symbol. By default it adds no reference
 * word searches, so for such targets the usage searcher runs only its declaration query.
 */
package com.intellij.lang.ruby.rbs.model.rename;

import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSyntacticSugarSymbol;
import com.intellij.lang.ruby.rbs.model.usages.RbsSearchTarget;
import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.rename.ReplaceReferenceTarget;

abstract class RbsRenameTargetBase<T extends RbsSymbol> implements RbsRenameTarget {
  protected final Project myProject;
  protected final SearchScope mySearchScope;
  protected final T mySymbol;

  RbsRenameTargetBase(@NotNull Project project,
                      @NotNull T symbol) {
    myProject = project;
    mySearchScope = RbsSearchTarget.getSymbolUseScope(project, symbol);
    mySymbol = symbol;
  }

  @Override
  public abstract @NotNull Pointer<? extends RbsRenameTargetBase<T>> createPointer();

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    RbsRenameTargetBase<?> other = (RbsRenameTargetBase<?>)obj;
    return myProject.equals(other.myProject) && mySymbol.equals(other.mySymbol);
  }

  @Override
  public @NotNull Collection<? extends SearchRequest> getReferenceSearchRequests() {
    return Collections.emptySet();
  }

  @NotNull
  @Override
  public List<ReplaceReferenceTarget> getReferenceTargets() {
    // A syntactic sugar symbol stands for its dynamic symbols, looked up across the whole project
    // scope, so a reference to any of them counts as a usage. Any other symbol is its own single
    // reference target.
    if (mySymbol instanceof RbsSyntacticSugarSymbol syntacticSugarSymbol) {
      return ContainerUtil.map(syntacticSugarSymbol.getDynamicSymbols(myProject, GlobalSearchScope.allScope(myProject)),
                               ReplaceReferenceTarget::new);
    }
    return List.of(new ReplaceReferenceTarget(mySymbol));
  }

  @Override
  public @NotNull T getTarget() {
    return mySymbol;
  }

  @Override
  public @NotNull String getTargetName() {
    return presentation().getPresentableText();
  }

  @Override
  public int hashCode() {
    return 31 * myProject.hashCode() + mySymbol.hashCode();
  }
}
