/*
 * Keeps a project-level cache, split by search scope, of RBS views of Ruby classes, modules,
 * singletons and their ancestor lists. Callers go through getInstance, which fetches the project
 * service and, under a read lock, compares a combined modification stamp with the last one seen.
 * If the stamp changed, every per-scope Instance is dropped before the lookup. Each Instance holds
 * four size-bounded caches that callers fill themselves, each wrapped in DumbAwareCache. The outer
 * cache is also cleared on low memory and on disposal.
 */
package com.intellij.lang.ruby.rbs.ruby.model.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.cache.RbsModificationTrackers;
import com.intellij.lang.ruby.rbs.ruby.model.impl.RbsRubyClassSymbol;
import com.intellij.lang.ruby.rbs.ruby.model.impl.RbsRubyModuleSymbol;
import com.intellij.lang.ruby.rbs.ruby.model.impl.RbsRubySingletonSymbol;
import com.intellij.model.Symbol;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.LowMemoryWatcher;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.cache.DumbAwareCache;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RubyModificationTrackers;

@Service(Service.Level.PROJECT)
public final class RbsRubySymbolsCache implements Disposable {
  private final Project myProject;
  private final LoadingCache<@NotNull SearchScope, @NotNull Instance> myCache;
  /**
   * Last combined stamp seen by getCache; it starts at 0, so the first call with a nonzero sum
   * clears the outer cache, which is still empty then.
   */
  private final AtomicLong myStamp = new AtomicLong();

  public RbsRubySymbolsCache(@NotNull Project project) {
    myProject = project;
    // At most 100 search scopes keep an Instance; the loader ignores the scope key, so each new
    // scope gets a fresh, empty Instance.
    myCache = Caffeine.newBuilder()
      .maximumSize(100)
      .build(scope -> new Instance(project));

    // Passing this service as the parent disposable unregisters the watcher when the service is
    // disposed.
    LowMemoryWatcher.register(myCache::invalidateAll, this);
  }

  @Override
  public void dispose() {
    myCache.invalidateAll();
  }

  @RequiresReadLock
  private @NotNull Instance getCache(@NotNull SearchScope searchScope) {
    ThreadingAssertions.softAssertReadAccess();

    // Sum of three counters: for example, roots 5, RBS files 3 and Ruby files 7 give 15, and a
    // later rise in any one of them makes the sum differ from the stored stamp.
    long currentStamp = ProjectRootManager.getInstance(myProject).getModificationCount()
                        + RbsModificationTrackers.getInstance(myProject).getPerFileElementTypeModificationTracker().getModificationCount()
                        + RubyModificationTrackers.getPerFileElementTypeModificationTracker(myProject).getModificationCount();

    // drop all per-scope caches once roots or RBS/Ruby files have changed
    if (currentStamp != myStamp.getAndSet(currentStamp)) {
      // The new stamp is already stored by getAndSet, so the next caller with the same stamp keeps
      // the Instances loaded after this clearing.
      myCache.invalidateAll();
    }

    // Builds a new Instance for any scope that is absent, including every scope right after
    // invalidation.
    return myCache.get(searchScope);
  }

  /**
   * Entry point for callers; the read-lock requirement of getCache applies here as well.
   */
  public static @NotNull Instance getInstance(@NotNull Project project, @NotNull SearchScope searchScope) {
    return project.getService(RbsRubySymbolsCache.class).getCache(searchScope);
  }

  public static final class Instance {
    /**
     * Read once when the class is initialized, so later registry changes don't resize the caches;
     * a negative value is clamped to 0, which in Caffeine means entries are evicted right after
     * being added.
     */
    private static final long DEFAULT_MAXIMUM_SIZE = Math.max(0, Registry.get("rbs.symbols.cache.size").asInteger());

    private final Cache<Fqn, RbsRubyClassSymbol> myRubyClassSymbols;
    private final Cache<Fqn, RbsRubyModuleSymbol> myRubyModuleSymbols;
    private final Cache<Fqn, RbsRubySingletonSymbol> myRubySingletonSymbols;
    /**
     * Ancestor lists keyed by symbol, kept beside the FQN-keyed symbol caches of the same scope.
     */
    private final Cache<Symbol, List<? extends RbsContainerSymbol>> myAllAncestors;

    private Instance(@NotNull Project project) {
      // Each of the four caches is bounded separately by the same registry size, and each Caffeine
      // cache is wrapped together with the project in a DumbAwareCache.
      myRubyClassSymbols = new DumbAwareCache<>(
        project,
        Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build()
      );
      myRubyModuleSymbols = new DumbAwareCache<>(
        project,
        Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build()
      );
      myRubySingletonSymbols = new DumbAwareCache<>(
        project,
        Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build()
      );
      myAllAncestors = new DumbAwareCache<>(
        project,
        Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build()
      );
    }

    @NotNull
    public Cache<Symbol, List<? extends RbsContainerSymbol>> getAllAncestors() {
      return myAllAncestors;
    }

    public @NotNull Cache<Fqn, RbsRubyClassSymbol> getRubyClassSymbols() {
      return myRubyClassSymbols;
    }

    public @NotNull Cache<Fqn, RbsRubyModuleSymbol> getRubyModuleSymbols() {
      return myRubyModuleSymbols;
    }

    public @NotNull Cache<Fqn, RbsRubySingletonSymbol> getRubySingletonSymbols() {
      return myRubySingletonSymbols;
    }
  }
}
