/*
 * Holds per-project caches of computed RBS symbol data, split by search scope. The project service
 * keeps a Caffeine loading cache from each SearchScope to an Instance that bundles many
 * sub-caches. getInstance goes through getCache, which must run under read access: it first
 * compares a combined modification stamp and drops every Instance when that stamp has changed,
 * then returns the Instance for the scope, creating it if needed. Low-memory events and disposal
 * also drop every Instance. Callers read and fill the returned sub-caches themselves through the
 * Instance getters.
 */
package com.intellij.lang.ruby.rbs.model.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationFqnIndex;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.LowMemoryWatcher;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.MultiMap;

import java.util.List;
import java.util.Map;
import java.util.SequencedSet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.cache.IdempotentCache;

/**
 * Project-level service, so each project gets its own cache and stamp.
 */
@Service(Service.Level.PROJECT)
public final class RbsSymbolsCache implements Disposable {
  private final Project myProject;
  /**
   * Outer cache keyed by scope and bounded to 100 scopes; on a miss the loader builds a fresh,
   * empty Instance for that scope.
   */
  private final LoadingCache<@NotNull SearchScope, @NotNull Instance> myCache;
  /**
   * Last combined stamp seen by getCache; it starts at 0, so the first call may invalidate an
   * empty cache, which does no harm.
   */
  private final AtomicLong myStamp = new AtomicLong();

  public RbsSymbolsCache(@NotNull Project project) {
    myProject = project;
    myCache = Caffeine.newBuilder()
      .maximumSize(100L)
      .build(scope -> new Instance(project));
    // Registered with this service as parent disposable, so the watcher is removed together with
    // the service; under memory pressure every scope's Instance is thrown away and rebuilt lazily
    // on the next request.
    LowMemoryWatcher.register(myCache::invalidateAll, this);
  }

  @Override
  public void dispose() {
    // Empties the outer cache so no Instance, with its sub-caches, outlives the service.
    myCache.invalidateAll();
  }

  @RequiresReadLock
  private @NotNull Instance getCache(@NotNull SearchScope searchScope) {
    ThreadingAssertions.softAssertReadAccess();
    // The stamp is the sum of the project roots counter and the per-file element type counter, so
    // a change in either counter normally changes the sum and triggers invalidation.
    long stamp
      = ProjectRootManager.getInstance(myProject).getModificationCount()
        + RbsModificationTrackers.getInstance(myProject).getPerFileElementTypeModificationTracker().getModificationCount();
    // getAndSet stores the new stamp and reads the previous one in a single atomic step. For
    // example, if the previous stamp was 10 and a roots change makes it 11, every Instance is
    // invalidated and the call below builds a new one. With equal stamps the existing Instance is
    // kept.
    if (myStamp.getAndSet(stamp) != stamp) {
      myCache.invalidateAll();
    }
    // Returns the cached Instance for this scope, or runs the loader from the constructor to
    // create one.
    return myCache.get(searchScope);
  }

  /**
   * Static entry point: looks up the project service and delegates to getCache, so it inherits the
   * read-access requirement and the stamp check.
   */
  public static @NotNull Instance getInstance(@NotNull Project project, @NotNull SearchScope searchScope) {
    return project.getService(RbsSymbolsCache.class).getCache(searchScope);
  }

  /**
   * Sub-caches for a single search scope, keyed mostly by Symbol. Every sub-cache except the
   * declaration FQN cache is bounded by the same registry size.
   */
  public static final class Instance {
    /**
     * Read once, when the class is initialized, so registry changes made later don't affect it; a
     * negative registry value is clamped to 0, and with a maximum size of 0 Caffeine keeps almost
     * no entries.
     */
    private static final long DEFAULT_MAXIMUM_SIZE = Math.max(0, Registry.get("rbs.symbols.cache.size").asInteger());

    private final Cache<@NotNull Symbol, @NotNull List<RbsContainerSymbol>> myAllAncestors;
    private final Cache<@NotNull Symbol, @NotNull List<RbsContainerSymbol>> myAncestors;
    private final Cache<@NotNull Symbol, @NotNull List<RbsContainerSymbol>> mySuperclasses;
    private final Cache<@NotNull Symbol, @NotNull List<RbsContainerSymbol>> mySelfTypes;
    private final Cache<@NotNull Symbol, @NotNull Map<RbsContainerSymbol, Function<RbsTypeSignature, RbsTypeSignature>>> myTypeVariableBindings;
    private final Cache<@NotNull Symbol, @NotNull MultiMap<Integer, Pointer<RbsContainerTypeVariableSymbol>>> myContainerTypeVariablePointers;
    private final Cache<@NotNull Symbol, @NotNull Map<Integer, Pointer<RbsTypeAliasTypeVariableSymbol>>> myTypeAliasTypeVariablePointers;

    /**
     * Lookups of children, constants and signatures, kept separate from the hierarchy caches
     * above.
     */
    private final Cache<@NotNull Symbol, @NotNull List<Symbol>> myChildren;
    private final Cache<@NotNull Symbol, @NotNull List<RbsQualifiedNameSymbol>> myConstants;
    private final Cache<@NotNull Symbol, @NotNull RbsTypeSignature> myTypeSignatures;
    private final Cache<@NotNull Symbol, @NotNull List<RbsMethodTypeSignature>> myMethodTypeSignatures;

    /**
     * Keyed by the concrete class and module symbol types, not by the general Symbol type.
     */
    private final Cache<@NotNull RbsClassSymbol, @NotNull List<RbsClassSymbol>> myTargetClasses;
    private final Cache<@NotNull RbsModuleSymbol, @NotNull List<RbsModuleSymbol>> myTargetModules;

    /**
     * Keyed by the index's Type values; each entry maps to an ordered set of FQNs.
     */
    private final Cache<RbsDeclarationFqnIndex.@NotNull Type, @NotNull SequencedSet<Fqn>> myDeclarationFqns;
    private final Cache<@NotNull String, @NotNull Boolean> myGlobalVariableNames;

    /**
     * Each sub-cache is a size-bounded Caffeine cache wrapped in an IdempotentCache tied to the
     * project; the wrapper is what callers receive from the getters.
     */
    private Instance(@NotNull Project project) {
      myAllAncestors = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());

      myAncestors = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());

      mySuperclasses = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());

      mySelfTypes = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());

      myTypeVariableBindings = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());

      myContainerTypeVariablePointers = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());

      myTypeAliasTypeVariablePointers = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());

      myChildren = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());
      myConstants = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());
      myTypeSignatures = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());
      myMethodTypeSignatures = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());

      myTargetClasses = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());
      myTargetModules = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());

      // Built without maximumSize, so this cache is unbounded and ignores the registry size; its
      // keys are index Type values.
      myDeclarationFqns = new IdempotentCache<>(
        project, Caffeine.newBuilder().build());
      myGlobalVariableNames = new IdempotentCache<>(
        project, Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build());
    }

    /**
     * Each getter returns the live shared cache and not a copy, so entries that one caller adds
     * are visible to every other caller of the same Instance until the next invalidation.
     */
    public @NotNull Cache<@NotNull Symbol, @NotNull List<RbsContainerSymbol>> getAllAncestors() {
      return myAllAncestors;
    }

    public @NotNull Cache<@NotNull Symbol, @NotNull List<RbsContainerSymbol>> getAncestors() {
      return myAncestors;
    }

    public @NotNull Cache<@NotNull Symbol, @NotNull List<RbsContainerSymbol>> getSuperclasses() {
      return mySuperclasses;
    }

    public @NotNull Cache<@NotNull Symbol, @NotNull List<RbsContainerSymbol>> getSelfTypes() {
      return mySelfTypes;
    }

    public @NotNull Cache<@NotNull Symbol, @NotNull Map<RbsContainerSymbol, Function<RbsTypeSignature, RbsTypeSignature>>> getTypeVariableBindings() {
      return myTypeVariableBindings;
    }

    public @NotNull Cache<@NotNull Symbol, @NotNull MultiMap<Integer, Pointer<RbsContainerTypeVariableSymbol>>> getContainerTypeVariablePointers() {
      return myContainerTypeVariablePointers;
    }

    public @NotNull Cache<@NotNull Symbol, @NotNull Map<Integer, Pointer<RbsTypeAliasTypeVariableSymbol>>> getTypeAliasTypeVariablePointers() {
      return myTypeAliasTypeVariablePointers;
    }

    public @NotNull Cache<@NotNull Symbol, @NotNull List<Symbol>> getChildren() {
      return myChildren;
    }

    public @NotNull Cache<@NotNull Symbol, @NotNull List<RbsQualifiedNameSymbol>> getConstants() {
      return myConstants;
    }

    public @NotNull Cache<@NotNull Symbol, @NotNull RbsTypeSignature> getTypeSignatures() {
      return myTypeSignatures;
    }

    public @NotNull Cache<@NotNull Symbol, @NotNull List<RbsMethodTypeSignature>> getMethodTypeSignatures() {
      return myMethodTypeSignatures;
    }

    public @NotNull Cache<@NotNull RbsClassSymbol, @NotNull List<RbsClassSymbol>> getTargetClasses() {
      return myTargetClasses;
    }

    public @NotNull Cache<@NotNull RbsModuleSymbol, @NotNull List<RbsModuleSymbol>> getTargetModules() {
      return myTargetModules;
    }

    public @NotNull Cache<RbsDeclarationFqnIndex.@NotNull Type, @NotNull SequencedSet<Fqn>> getDeclarationFqns() {
      return myDeclarationFqns;
    }

    /**
     * Keyed by global variable name, with a Boolean value for each name looked up.
     */
    public @NotNull Cache<@NotNull String, @NotNull Boolean> getGlobalVariableNames() {
      return myGlobalVariableNames;
    }
  }
}
