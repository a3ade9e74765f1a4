/*
 * Shared base for concrete RBS search targets, holding the project, the wrapped symbol and its
 * precomputed use scope. Subclasses add presentation and pointer creation, and the base supplies
 * identity, the reference targets and an empty usage handler. Identity depends only on the
 * concrete class, project and symbol, so two targets built separately for the same symbol compare
 * equal.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.find.usages.api.UsageHandler;
import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSyntacticSugarSymbol;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class RbsSearchTargetBase<T extends RbsSymbol> implements RbsSearchTarget {
  protected final Project myProject;
  protected final SearchScope mySymbolUseScope;
  protected final T mySymbol;

  RbsSearchTargetBase(@NotNull Project project,
                      @NotNull T symbol) {
    myProject = project;
    // The use scope is computed eagerly, so every construction runs a declaration search over the
    // whole project scope; it comes from the constructor argument, so it does not depend on
    // mySymbol being assigned first.
    mySymbolUseScope = RbsSearchTarget.getSymbolUseScope(project, symbol);
    mySymbol = symbol;
  }

  /**
   * Narrows the interface's return type so each subclass must supply a pointer that restores a
   * target of the same base type.
   */
  @Override
  public abstract @NotNull Pointer<? extends RbsSearchTargetBase<T>> createPointer();

  /**
   * The cached use scope is left out of the comparison because it is derived from the project and
   * symbol.
   */
  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    // Comparing exact classes keeps targets of different subclasses unequal even when they wrap
    // the same symbol.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    RbsSearchTargetBase<?> other = (RbsSearchTargetBase<?>)obj;
    return myProject.equals(other.myProject) &&
           mySymbol.equals(other.mySymbol);
  }

  /**
   * No extra search requests are added by default, so reference search relies only on
   * getReferenceTargets.
   */
  @Override
  public @NotNull Collection<? extends SearchRequest> getReferenceSearchRequests() {
    return Collections.emptySet();
  }

  @Override
  public @NotNull List<? extends Symbol> getReferenceTargets() {
    // A syntactic sugar symbol is replaced by the dynamic symbols it expands to across the whole
    // project scope, and those become the reference targets; any other symbol is its own single
    // reference target.
    if (mySymbol instanceof RbsSyntacticSugarSymbol sugarSymbol) {
      return sugarSymbol.getDynamicSymbols(myProject, GlobalSearchScope.allScope(myProject));
    }
    else {
      return List.of(mySymbol);
    }
  }

  @Override
  public @NotNull T getTarget() {
    return mySymbol;
  }

  /**
   * The usage handler is empty and only carries the presentable text as its title.
   */
  public @NotNull UsageHandler getUsageHandler() {
    return UsageHandler.createEmptyUsageHandler(presentation().getPresentableText());
  }

  /**
   * Combines the same two fields that equals compares, keeping equal targets in the same hash
   * bucket.
   */
  @Override
  public int hashCode() {
    int result = myProject.hashCode();
    result = 31 * result + mySymbol.hashCode();
    return result;
  }
}
