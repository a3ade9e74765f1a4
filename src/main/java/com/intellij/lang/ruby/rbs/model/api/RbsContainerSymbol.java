/*
 * Navigates the RBS container hierarchy of classes, modules and interfaces: ancestors, inherited
 * and own children, constants, type-variable bindings and type variables, all within a given
 * project and search scope. Each default method reads a per-project, per-scope RbsSymbolsCache
 * entry keyed by this symbol. On a miss it computes the value through RbsContainerHierarchyUtil
 * and stores an immutable copy or pointers. allChildren, superAncestors and superChildren are
 * built on allAncestors and children, so they keep the ancestor stream's order. The static find
 * maps a qualified name to matching container symbols.
 */
package com.intellij.lang.ruby.rbs.model.api;

import com.github.benmanes.caffeine.cache.Cache;
import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.hierarchy.RbsContainerHierarchyUtil;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public interface RbsContainerSymbol extends RbsQualifiedNameSymbol {

  @RequiresBackgroundThread(generateAssertion = false)
  default @NotNull Stream<? extends RbsContainerSymbol> allAncestors(@NotNull Project project, @NotNull SearchScope searchScope) {
    Cache<@NotNull Symbol, @NotNull List<RbsContainerSymbol>> ancestors =
      RbsSymbolsCache.getInstance(project, searchScope).getAllAncestors();
    // A cache hit streams the stored list and checks for cancellation before each element. A miss
    // falls back to a lazy spliterator, so ancestors are produced only as the caller consumes
    // them.
    List<? extends RbsContainerSymbol> list = ancestors.getIfPresent(this);
    if (list != null) {
      return list.stream().peek(__ -> ProgressManager.checkCanceled());
    }
    return StreamSupport.stream(new RbsContainerSymbolAllAncestorsSpliterator(project, searchScope, this), false);
  }

  @RequiresBackgroundThread(generateAssertion = false)
  default @NotNull Stream<? extends Symbol> allChildren(@NotNull Project project, @NotNull SearchScope searchScope) {
    // The first distinct visits a repeated ancestor only once. The second drops a child reachable
    // through several ancestors, keeping its first occurrence in ancestor order.
    return allAncestors(project, searchScope)
      .distinct()
      .flatMap(ancestor -> ancestor.children(project, searchScope))
      .distinct();
  }

  @RequiresBackgroundThread(generateAssertion = false)
  default @NotNull Stream<? extends RbsContainerSymbol> ancestors(@NotNull Project project, @NotNull SearchScope searchScope) {
    // The mapping function runs only when this symbol has no entry. The result is stored through
    // List.copyOf so later readers share an immutable snapshot.
    return RbsSymbolsCache.getInstance(project, searchScope).getAncestors()
      .get(this, __ -> List.copyOf(RbsContainerHierarchyUtil.getAncestors(project, searchScope, this)))
      .stream();
  }

  @RequiresBackgroundThread(generateAssertion = false)
  default @NotNull Stream<? extends Symbol> children(@NotNull Project project, @NotNull SearchScope searchScope) {
    var children = RbsSymbolsCache.getInstance(project, searchScope).getChildren();
    // The check and the later put are separate calls, so concurrent misses may each compute the
    // children; the last put wins.
    var cachedChildren = children.getIfPresent(this);
    if (cachedChildren != null) return cachedChildren.stream();
    var computedChildren = RbsContainerHierarchyUtil.getChildren(project, searchScope, this);
    children.put(this, List.copyOf(computedChildren));
    // On a miss the caller gets the freshly computed collection, while the cache keeps an
    // immutable copy of it.
    return computedChildren.stream();
  }

  @RequiresBackgroundThread(generateAssertion = false)
  default @NotNull Stream<? extends RbsQualifiedNameSymbol> constants(@NotNull Project project, @NotNull SearchScope searchScope) {
    Cache<@NotNull Symbol, @NotNull List<RbsQualifiedNameSymbol>> constantsCache =
      RbsSymbolsCache.getInstance(project, searchScope).getConstants();
    List<? extends RbsQualifiedNameSymbol> cachedConstants = constantsCache.getIfPresent(this);
    if (cachedConstants != null) {
      return cachedConstants.stream();
    }
    // The Set already removes duplicate constants before they are copied into the cached list.
    Set<? extends RbsQualifiedNameSymbol> constants = RbsContainerHierarchyUtil.getConstants(project, searchScope, this);
    constantsCache.put(this, List.copyOf(constants));
    return constants.stream();
  }

  /**
   * Narrows the inherited pointer type so that dereferencing yields a container symbol.
   */
  @Override
  @NotNull Pointer<? extends RbsContainerSymbol> createPointer();

  @RequiresBackgroundThread(generateAssertion = false)
  default @NotNull Map<RbsContainerSymbol, Function<RbsTypeSignature, RbsTypeSignature>> getTypeVariableBinding(
    @NotNull Project project, @NotNull SearchScope searchScope
  ) {
    // Each map value substitutes type variables in a signature according to how that ancestor
    // container is bound from this one.
    return RbsSymbolsCache.getInstance(project, searchScope).getTypeVariableBindings()
      .get(this, __ -> RbsContainerHierarchyUtil.getTypeVariableBinding(project, searchScope, this));
  }

  @RequiresBackgroundThread(generateAssertion = false)
  default @NotNull MultiMap<Integer, RbsContainerTypeVariableSymbol> getTypeVariableSymbols(@NotNull Project project,
                                                                                            @NotNull SearchScope searchScope) {
    // The cache holds pointers rather than symbols, so a stale entry can be detected when
    // dereferencing fails.
    Cache<@NotNull Symbol, @NotNull MultiMap<Integer, Pointer<RbsContainerTypeVariableSymbol>>> cache =
      RbsSymbolsCache.getInstance(project, searchScope).getContainerTypeVariablePointers();

    MultiMap<Integer, Pointer<RbsContainerTypeVariableSymbol>> typeVariablePointersMap = cache.getIfPresent(this);

    if (typeVariablePointersMap != null) {

      MultiMap<Integer, RbsContainerTypeVariableSymbol> typeVariableSymbols = new MultiMap<>();

      for (Map.Entry<Integer, Collection<Pointer<RbsContainerTypeVariableSymbol>>> entry : typeVariablePointersMap.entrySet()) {

        // mapNotNull drops pointers that no longer dereference, which makes the rebuilt map
        // smaller than the cached one.
        typeVariableSymbols.putValues(entry.getKey(), ContainerUtil.mapNotNull(entry.getValue(), Pointer::dereference));
      }

      // check that we are not missing any values from the original cached multi-map
      // in this case it means that some type variables got invalidated
      if (typeVariableSymbols.values().size() == typeVariablePointersMap.values().size()) {
        return typeVariableSymbols;
      }
      // otherwise, we just recalculate the whole multi-map again and recreate pointers
      cache.invalidate(this);
    }

    // The hierarchy is computed again from scratch, and pointers are created from the fresh
    // symbols for the cache.
    MultiMap<Integer, RbsContainerTypeVariableSymbol> typeVariableSymbols =
      RbsContainerHierarchyUtil.getTypeVariableSymbols(project, searchScope, this);

    MultiMap<Integer, Pointer<RbsContainerTypeVariableSymbol>> typeVariablePointers = new MultiMap<>();

    for (Map.Entry<Integer, Collection<RbsContainerTypeVariableSymbol>> entry : typeVariableSymbols.entrySet()) {

      typeVariablePointers.putValues(entry.getKey(), ContainerUtil.map(entry.getValue(), RbsContainerTypeVariableSymbol::createPointer));
    }

    cache.put(this, typeVariablePointers);

    // The caller receives live symbols, while the cache keeps only their pointers.
    return typeVariableSymbols;
  }

  // todo investigate if this whole thing is cached somewhere

  @RequiresBackgroundThread(generateAssertion = false)
  default @NotNull Stream<? extends RbsContainerSymbol> superAncestors(@NotNull Project project, @NotNull SearchScope searchScope) {
    // Drops every ancestor up to and including the first element equal to this one. For C with
    // ancestors [C, M, Object] it yields [M, Object]; if this never appears, the result is empty.
    return allAncestors(project, searchScope)
      .dropWhile(it -> !it.equals(this))
      .skip(1);
  }

  @RequiresBackgroundThread(generateAssertion = false)
  default @NotNull Stream<? extends Symbol> superChildren(@NotNull Project project, @NotNull SearchScope searchScope) {
    // Same deduplication as allChildren, but only over ancestors after this symbol, so this
    // symbol's own children are excluded unless an ancestor also yields them.
    return superAncestors(project, searchScope)
      .distinct()
      .flatMap(it -> it.children(project, searchScope))
      .distinct();
  }

  /**
   * Performs a fqn-based lookup of the matching symbols
   *
   * @param project facade
   * @param searchScope scope
   * @param fqn "M::C"
   * @return matching interface symbols, or matching class and module symbols
   */
  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  static @NotNull Stream<? extends RbsContainerSymbol> find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull Fqn fqn) {
    // Checks read access at run time, alongside the RequiresReadLock annotation.
    ThreadingAssertions.softAssertReadAccess();
    // The comparison is by identity against the INVALID constant, and that value yields no
    // symbols.
    if (fqn == Fqn.INVALID) return Stream.empty();

    // The naming convention of the joined name alone decides the kind. An interface-style name
    // searches only interfaces and never classes or modules.
    if (RbsNamingConventionUtils.isValidInterfaceName(fqn.join())) {
      return RbsInterfaceSymbol.find(project, searchScope, fqn).stream();
    }

    // Classes and modules can share a qualified name, so both lookups are concatenated. The module
    // lookup runs only when the stream reaches it.
    return StreamUtil.concatLazy(
      () -> RbsClassSymbol.find(project, searchScope, fqn),
      () -> RbsModuleSymbol.find(project, searchScope, fqn)
    );
  }
}
