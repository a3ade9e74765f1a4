/*
 * Models an RBS module as a symbol keyed only by its normalized qualified name, so equal instances
 * work as cache keys and can be rebuilt at any time from an index entry. Module and alias
 * declarations are read from the module-declaration index: self types come from real module
 * declarations, and alias targets are found by following alias declarations recursively with a
 * visited set that stops cycles. Self-type and alias-target results are memoized in the
 * RbsSymbolsCache for the given project and scope. The static find and stream methods build
 * symbols from cached sets of declared module and module alias names.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.github.benmanes.caffeine.cache.Cache;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.hierarchy.RbsContainerSymbolUtil;
import com.intellij.lang.ruby.rbs.model.psi.RbsResolveUtil;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsModuleDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.util.RbsSymbols;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.mixin.RbsModuleAliasDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.mixin.RbsModuleDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.SequencedSet;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.util.StreamUtil;
import org.jetbrains.plugins.ruby.utils.SmartCancellationChecker;

public final class RbsModuleSymbol implements RbsContainerSymbol, NavigatableSymbol {

  /**
   * Holds the normalized form of the constructor argument; find also tests the index sets against
   * normalized names.
   */
  private final Fqn myFqn;

  public RbsModuleSymbol(@NotNull Fqn fqn) {
    myFqn = fqn.normalize();
  }

  @Override
  public @NotNull Pointer<RbsModuleSymbol> createPointer() {
    // The symbol holds no PSI, only its name, so the pointer keeps this very instance and
    // dereferences to it.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RbsModuleSymbol that = (RbsModuleSymbol)o;

    // Names are compared with isEquivalentTo rather than equals; the class check keeps other
    // symbol kinds with the same name unequal.
    return myFqn.isEquivalentTo(that.myFqn);
  }

  @Override
  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    // Always searches the whole project scope, whatever scope other lookups on this symbol use.
    SearchScope searchScope = GlobalSearchScope.allScope(project);
    // Sorting by the targets' natural order keeps the returned order the same across calls.
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, searchScope, this).stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    String shortName = getName();
    Supplier<@Nls String> shortDescriptionSupplier = RbsBundle.messagePointer("rbs.model.module.shortDescription", shortName);

    // A split name with no parent means a top-level module, which gets only the short description;
    // for a name such as A::B the long description also names the parent A.
    Fqn fqn = myFqn.split();
    if (fqn.getParent() == Fqn.INVALID) {
      return new SymbolPresentation(RbsIcons.RBS_MODULE_ICON, shortName, shortDescriptionSupplier);
    }
    Supplier<@Nls String> longDescriptionSupplier = RbsBundle.messagePointer("rbs.model.module.longDescription", shortName, fqn.getParent().join());
    return new SymbolPresentation(RbsIcons.RBS_MODULE_ICON, shortName, shortDescriptionSupplier, longDescriptionSupplier);
  }

  @RequiresBackgroundThread(generateAssertion = false)
  public @NotNull List<? extends RbsContainerSymbol> getSelfTypeSymbols(@NotNull Project project, @NotNull SearchScope searchScope) {
    // On a cache hit the stored list is returned as is; on a miss the lookup starts with an empty
    // visited set, and an immutable copy is stored for later calls.
    var selfTypesCache = RbsSymbolsCache.getInstance(project, searchScope).getSelfTypes();
    List<? extends RbsContainerSymbol> selfTypes = selfTypesCache.getIfPresent(this);
    if (selfTypes != null) return selfTypes;

    List<? extends RbsContainerSymbol> result = getSelfTypeSymbolsImpl(project, searchScope, new HashSet<>());
    selfTypesCache.put(this, List.copyOf(result));
    return result;
  }

  public @NotNull RbsSingletonSymbol getSingletonSymbol() {
    // Creates a new wrapper on each call.
    return new RbsSingletonSymbol(this);
  }

  @RequiresBackgroundThread(generateAssertion = false)
  public @Nullable RbsModuleSymbol getTargetModuleSymbol(@NotNull Project project, @NotNull SearchScope searchScope) {
    var targetModulesCache = RbsSymbolsCache.getInstance(project, searchScope).getTargetModules();
    List<RbsModuleSymbol> targetModules = targetModulesCache.getIfPresent(this);
    if (targetModules != null) return ContainerUtil.getOnlyItem(targetModules);

    // The list is already immutable (List.copyOf or an empty list), so it is cached without
    // copying.
    targetModules = getTargetModuleSymbols(project, searchScope, new HashSet<>());
    targetModulesCache.put(this, targetModules);
    return ContainerUtil.getOnlyItem(targetModules);
  }

  @Override
  public int hashCode() {
    return myFqn.hashCode();
  }

  @Override
  public @NotNull String toString() {
    return "RbsModuleSymbol{" + "myFqn=" + myFqn + '}';
  }

  private @NotNull List<? extends RbsContainerSymbol> getSelfTypeSymbolsImpl(@NotNull Project project,
                                                                             @NotNull SearchScope searchScope,
                                                                             @NotNull Set<RbsModuleSymbol> visited) {
    // Seeing a symbol twice means an alias cycle, such as A = B and B = A, which contributes no
    // self types.
    if (!visited.add(this)) return Collections.emptyList();

    // An alias has no self types of its own: it reports those of its single target. The target
    // lookup uses its own cache and a fresh visited set.
    RbsModuleSymbol targetModule = getTargetModuleSymbol(project, searchScope);
    if (targetModule != null) {
      return targetModule.getSelfTypeSymbolsImpl(project, searchScope, visited);
    }

    // `Object` is the default self type for declarations with no self type
    Set<RbsContainerSymbol> selfTypes = new LinkedHashSet<>();
    // A module may be declared several times under one name; self types from every declaration are
    // merged, resolved against that declaration's nesting and resolve scope, with aliases followed
    // and non-container results dropped. The LinkedHashSet keeps first-seen order and drops
    // duplicates.
    RbsModuleDeclarationFqnIndex.getInstance().processElements(project, searchScope, myFqn, psiElement -> {
      ProgressManager.checkCanceled();

      if (psiElement instanceof RbsModuleDeclarationMixin element) {
        SearchScope resolveScope = element.getResolveScope();
        Fqn containerFqn = element.getFqn();

        for (String selfType : element.getModuleSelfTypes().keySet()) {
          RbsResolveUtil.resolveQualifiedNameInNesting(project, resolveScope, containerFqn, selfType, element).stream()
            .mapMulti(RbsContainerSymbolUtil.followAliases(project, resolveScope))
            .mapMulti(StreamUtil.select(RbsContainerSymbol.class))
            .forEach(selfTypes::add);
        }
      }
      // Returning true keeps the scan going over every declaration of this name.
      return true;
    });
    if (selfTypes.isEmpty()) {
      selfTypes.add(RbsSymbols.OBJECT_SYMBOL);
    }
    return List.copyOf(selfTypes);
  }

  private @NotNull List<RbsModuleSymbol> getTargetModuleSymbols(@NotNull Project project,
                                                                @NotNull SearchScope searchScope,
                                                                @NotNull Set<RbsModuleSymbol> visited) {
    // The visited set is shared down the alias chain; a repeated symbol returns an empty list,
    // which the caller then treats as a final target.
    if (!visited.add(this)) return Collections.emptyList();

    Set<RbsModuleSymbol> moduleDeclarations = new LinkedHashSet<>();
    // Element order matters: targets gathered from earlier alias declarations are discarded if a
    // module declaration turns up later.
    RbsModuleDeclarationFqnIndex.getInstance().processElements(project, searchScope, myFqn, element -> {
      ProgressManager.checkCanceled();

      if (element instanceof RbsModuleDeclarationMixin) {
        // We’ve found the target module declaration
        moduleDeclarations.clear();
        return false;
      }
      if (element instanceof RbsModuleAliasDeclarationMixin moduleAlias) {
        String targetModuleName = moduleAlias.getTargetModuleName();
        // An alias declaration without a target name contributes nothing.
        if (targetModuleName == null) return true;

        // The target name is resolved from the alias's container in the caller's search scope, not
        // the declaration's resolve scope used for self types.
        RbsResolveUtil.resolveQualifiedName(project, searchScope,
                                            moduleAlias.getContainerFqn(),
                                            targetModuleName,
                                            Collections.emptySet(),
                                            moduleAlias).stream()
          .mapMulti(StreamUtil.select(RbsModuleSymbol.class))
          .forEach(moduleSymbol -> {
            // Example: alias A = B, alias B = C, and C is a module. Processing B, C returns an
            // empty list, so C is added; A then receives [C] through addAll.
            List<RbsModuleSymbol> targetSymbols = moduleSymbol.getTargetModuleSymbols(project, searchScope, visited);
            if (targetSymbols.isEmpty()) {
              // Current module is the target module
              moduleDeclarations.add(moduleSymbol);
            }
            else {
              moduleDeclarations.addAll(targetSymbols);
            }
          });
      }
      return true;
    });
    return List.copyOf(moduleDeclarations);
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Optional<RbsModuleSymbol> find(@NotNull Project project,
                                                        @NotNull SearchScope searchScope,
                                                        @NotNull Fqn fqn) {
    ThreadingAssertions.softAssertReadAccess();
    // An invalid name returns empty before any cache or index is touched.
    if (fqn == Fqn.INVALID) return Optional.empty();

    var fqnsCache = RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns();
    // The full set of declared module names is computed lazily through the cache, once per cached
    // scope, and shared by later calls.
    Set<Fqn> moduleFqns = fqnsCache.get(
      RbsDeclarationFqnIndex.Type.MODULE,
      it -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, it)
    );
    // Module names are checked before alias names; both cases build the same kind of symbol, and
    // the constructor normalizes the name again.
    if (moduleFqns.contains(fqn.normalize())) {
      return Optional.of(new RbsModuleSymbol(fqn));
    }
    Set<Fqn> moduleAliasFqns = fqnsCache.get(
      RbsDeclarationFqnIndex.Type.MODULE_ALIAS,
      it -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, it)
    );
    if (moduleAliasFqns.contains(fqn.normalize())) {
      return Optional.of(new RbsModuleSymbol(fqn));
    }
    return Optional.empty();
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Stream<RbsModuleSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    ThreadingAssertions.softAssertReadAccess();
    var fqnsCache = RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns();
    // One checker serves every element of the returned stream; since peek runs only as the caller
    // consumes the stream, cancellation is checked during consumption, not here.
    SmartCancellationChecker checker = new SmartCancellationChecker(1000);
    // Module names are emitted before alias names, each read from the same per-scope cache that
    // find uses.
    return Stream.of(RbsDeclarationFqnIndex.Type.MODULE, RbsDeclarationFqnIndex.Type.MODULE_ALIAS)
      .flatMap(it -> fqnsCache.get(it, __ -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, it)).stream())
      .map(RbsModuleSymbol::new)
      .peek(__ -> checker.checkCancelled());
  }
}
