/*
 * Lazily orders a container symbol's ancestors depth-first. When the walk is exhausted, it caches
 * the emitted order in RbsSymbolsCache for that symbol. Each tryAdvance polls a queue: the first
 * poll of an entry pushes its ancestors onto the queue front, and a later poll of the same entry
 * emits it. The cache is written only when a traversal runs to the end.
 */
package com.intellij.lang.ruby.rbs.model.api;

import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.search.SearchScope;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

final class RbsContainerSymbolAllAncestorsSpliterator extends Spliterators.AbstractSpliterator<RbsContainerSymbol> {
  private final Project myProject;
  private final SearchScope mySearchScope;
  private final RbsContainerSymbol mySymbol;

  /**
   * Ancestors listed before the symbol itself go here. They are drained, with their own processed
   * set, before the main queue.
   */
  private final LinkedList<RbsContainerSymbol> myPrependQueue = new LinkedList<>();
  private final Set<RbsContainerSymbol> myPrependProcessed = new HashSet<>();
  private final LinkedList<RbsContainerSymbol> myQueue = new LinkedList<>();
  private final Set<RbsContainerSymbol> myProcessed = new HashSet<>();
  private final List<RbsContainerSymbol> myAllAncestors = new ArrayList<>();

  RbsContainerSymbolAllAncestorsSpliterator(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull RbsContainerSymbol symbol) {
    super(Long.MAX_VALUE, Spliterator.ORDERED | Spliterator.NONNULL | Spliterator.IMMUTABLE);
    myProject = project;
    mySearchScope = searchScope;
    mySymbol = symbol;
  }

  @Override
  public long getExactSizeIfKnown() {
    // Returns 0 while the main queue is empty, which includes the time before the first tryAdvance
    // fills it, and -1 (unknown) otherwise.
    return myQueue.isEmpty() ? 0 : -1;
  }

  @Override
  public boolean tryAdvance(@NotNull Consumer<? super RbsContainerSymbol> action) {
    ProgressManager.checkCanceled();
    LinkedList<RbsContainerSymbol> queue = !myPrependQueue.isEmpty() ? myPrependQueue : myQueue;
    Set<RbsContainerSymbol> processed = !myPrependQueue.isEmpty() ? myPrependProcessed : myProcessed;

    if (queue.isEmpty()) {
      if (myAllAncestors.isEmpty()) {
        initializeQueue();
        return tryAdvance(action);
      }
      else {
        RbsSymbolsCache.getInstance(myProject, mySearchScope).getAllAncestors().put(mySymbol, List.copyOf(myAllAncestors));
        return false;
      }
    }

    RbsContainerSymbol ancestor = queue.poll();

    // A failed add means this entry was already expanded, so this poll emits it in its final
    // position.
    if (!processed.add(ancestor)) {
      myAllAncestors.add(ancestor);
      action.accept(ancestor);
      return true;
    }

    // Each self-type symbol cancels one matching ancestor occurrence: self types [A] and ancestors
    // [A, M, A] leave [M, A].
    if (ancestor instanceof RbsModuleSymbol moduleSymbol) {
      List<? extends RbsContainerSymbol> selfTypeSymbols =
        new ArrayList<>(moduleSymbol.getSelfTypeSymbols(myProject, mySearchScope));
      queue.addAll(0, ancestor.ancestors(myProject, mySearchScope).filter(x -> !selfTypeSymbols.remove(x)).toList());
    }
    else {
      queue.addAll(0, ancestor.ancestors(myProject, mySearchScope).toList());
    }
    return tryAdvance(action);
  }

  private void initializeQueue() {
    Ref<LinkedList<RbsContainerSymbol>> queue = new Ref<>(myPrependQueue);
    mySymbol.ancestors(myProject, mySearchScope).forEach(symbol -> {
      // Once the symbol itself appears, it and every later ancestor go to the main queue.
      if (symbol.equals(mySymbol)) queue.set(myQueue);
      queue.get().add(symbol);
    });
    // Marking the symbol as processed makes its poll from the main queue emit it directly instead
    // of expanding it.
    myProcessed.add(mySymbol);
  }
}
