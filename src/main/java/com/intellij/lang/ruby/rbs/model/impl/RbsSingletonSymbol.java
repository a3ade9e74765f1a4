/*
 * Represents the singleton (class-object) side of an RBS class or module by wrapping that symbol,
 * taking its fqn, equality and hash from it while giving fixed, bundle-based names and
 * presentation. The superclass lookup first checks a superclass cache tied to the project and
 * search scope; on a miss it computes the answer from the wrapped symbol and stores it. The static
 * find wraps every class and module symbol found under a given fqn.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.github.benmanes.caffeine.cache.Cache;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.util.RbsFqns;
import com.intellij.lang.ruby.rbs.util.RbsSymbols;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;

public final class RbsSingletonSymbol implements RbsContainerSymbol {

  /**
   * The wrapped class or module symbol; fqn, equality, hash code and pointer identity all come
   * from it.
   */
  private final RbsContainerSymbol myOriginalSymbol;

  public RbsSingletonSymbol(@NotNull RbsContainerSymbol originalSymbol) {
    myOriginalSymbol = originalSymbol;
  }

  @Override
  public @NotNull Pointer<RbsSingletonSymbol> createPointer() {
    // The pointer keeps only the wrapped symbol's pointer and builds a new wrapper on dereference,
    // so it lasts as long as the wrapped symbol does.
    return Pointer.delegatingPointer(myOriginalSymbol.createPointer(), RbsSingletonSymbol::new);
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    // Two wrappers are equal when their wrapped symbols are equal; a wrapper is never equal to the
    // wrapped symbol itself, because the classes differ.
    return myOriginalSymbol.equals(((RbsSingletonSymbol)obj).myOriginalSymbol);
  }

  @Override
  public @NotNull Fqn getFqn() {
    return myOriginalSymbol.getFqn();
  }

  @Override
  public @NotNull String getFullName() {
    // Both the full name and the short name are fixed bundle messages, the same for every wrapped
    // symbol.
    return RbsBundle.message("rbs.model.singleton.fullName");
  }

  @Override
  public @NotNull String getName() {
    return RbsBundle.message("rbs.model.singleton.name");
  }

  public @NotNull RbsContainerSymbol getOriginalSymbol() {
    return myOriginalSymbol;
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    final String name = getName();
    final Supplier<@Nls String> shortDescriptionSupplier = RbsBundle.messagePointer(
      "rbs.model.singleton.shortDescription",
      name
    );

    final Fqn fqn = getFqn().split();
    // A top-level symbol has no parent namespace, so it gets only the short description; otherwise
    // the parent's joined fqn goes into the long description.
    if (fqn.getParent() == Fqn.INVALID) {
      return new SymbolPresentation(RbsIcons.RBS_CLASS_ICON, name, shortDescriptionSupplier);
    }

    final Supplier<String> longDescriptionSupplier = RbsBundle.messagePointer(
      "rbs.model.singleton.longDescription",
      name,
      fqn.getParent().join()
    );

    return new SymbolPresentation(RbsIcons.RBS_CLASS_ICON, name, shortDescriptionSupplier, longDescriptionSupplier);
  }

  @RequiresBackgroundThread(generateAssertion = false)
  @Nullable
  public RbsContainerSymbol getSuperclassSymbol(@NotNull Project project, @NotNull SearchScope searchScope) {
    final RbsSymbolsCache.Instance symbolsCache = RbsSymbolsCache.getInstance(project, searchScope);
    final Cache<Symbol, List<RbsContainerSymbol>> symbolsCacheSuperclasses = symbolsCache.getSuperclasses();

    {
      // The cache key is this wrapper; since equality and hash follow the wrapped symbol, wrappers
      // of equal symbols share one entry.
      final List<RbsContainerSymbol> cachedSuperclasses = symbolsCacheSuperclasses.getIfPresent(this);

      if (cachedSuperclasses != null) {
        // The stored lists hold at most one item; getOnlyItem gives null for an empty list,
        // meaning no superclass.
        return ContainerUtil.getOnlyItem(cachedSuperclasses);
      }
    }

    // not cached yet: compute and remember the result
    {
      final List<RbsContainerSymbol> superclasses = getSuperclassSymbols(project, searchScope);
      // An empty result is stored as well, so a later call does not repeat the lookup.
      symbolsCacheSuperclasses.put(this, superclasses);
      return ContainerUtil.getOnlyItem(superclasses);
    }
  }

  @Override
  public int hashCode() {
    return myOriginalSymbol.hashCode();
  }

  @Override
  public @NotNull String toString() {
    return String.format(
      "RbsSingletonSymbol{myOriginalSymbol=%s}", 
      myOriginalSymbol
    );
  }

  private @NotNull List<RbsContainerSymbol> getSuperclassSymbols(@NotNull Project project, @NotNull SearchScope searchScope) {
    // The singleton of BasicObject has the Class symbol as its superclass, which ends the chain.
    if (getFqn().isEquivalentTo(RbsFqns.BASIC_OBJECT_FQN)) {
      return List.of(RbsSymbols.CLASS_SYMBOL);
    }

    if (myOriginalSymbol instanceof RbsClassSymbol) {
      final RbsClassSymbol originalSuperclassSymbol = ((RbsClassSymbol)myOriginalSymbol).getSuperclassSymbol(project, searchScope);

      if (originalSuperclassSymbol != null) {
        // A class's singleton inherits from the singleton of its superclass; if there is no
        // superclass, the method falls through to the empty list.
        return List.of(new RbsSingletonSymbol(originalSuperclassSymbol));
      }
    } else if (myOriginalSymbol instanceof RbsModuleSymbol) {
      // A module's singleton has the Module symbol as its superclass.
      return List.of(RbsSymbols.MODULE_SYMBOL);
    }

    return Collections.emptyList();
  }

  @RequiresBackgroundThread(generateAssertion = false)
  @RequiresReadLock
  public static @NotNull Stream<RbsSingletonSymbol> find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull Fqn fqn) {
    // Only a soft check of the read-lock requirement; the finds below run regardless.
    ThreadingAssertions.softAssertReadAccess();
    
    // Class matches come before module matches, and each match is wrapped as its own singleton.
    return Stream.concat(
        RbsClassSymbol.find(project, searchScope, fqn).stream(),
        RbsModuleSymbol.find(project, searchScope, fqn).stream()

      )
      .map(RbsSingletonSymbol::new);
  }
}
