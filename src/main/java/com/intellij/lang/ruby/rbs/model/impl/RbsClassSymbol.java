package com.intellij.lang.ruby.rbs.model.impl;

import com.github.benmanes.caffeine.cache.Cache;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.hierarchy.RbsContainerSymbolUtil;
import com.intellij.lang.ruby.rbs.model.psi.RbsResolveUtil;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.psi.index.RbsClassDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.util.RbsFqns;
import com.intellij.lang.ruby.rbs.util.RbsSymbols;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.api.RbsClassDeclarationElement;
import com.intellij.ruby.rbs.common.psi.mixin.RbsClassAliasDeclarationMixin;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.SmartHashSet;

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

public final class RbsClassSymbol implements RbsContainerSymbol, NavigatableSymbol {
  private final Fqn myFqn;

  public RbsClassSymbol(@NotNull Fqn fqn) {
    // The FQN is stored normalized, and find() compares cached FQNs against fqn.normalize(), so
    // both sides use the same form.
    myFqn = fqn.normalize();
  }

  public @NotNull Stream<RbsClassSymbol> allSuperclasses(@NotNull Project project, @NotNull SearchScope searchScope) {
    Symbol self = this;
    RbsClassSymbol superclass = getSuperclassSymbol(project, searchScope);
    if (superclass == null) {
      return Stream.empty();
    }
    // Seeding with this class and the first superclass stops the chain as soon as a superclass
    // repeats, so a cyclic hierarchy yields a finite stream. The stream ends at the first null,
    // such as after BasicObject.
    Set<Symbol> visited = new HashSet<>(List.of(self, superclass));
    return Stream.iterate(superclass, it -> it != null, it -> {
      RbsClassSymbol c = it.getSuperclassSymbol(project, searchScope);
      return c != null && visited.add(c) ? c : null;
    });
  }

  @Override
  public @NotNull Pointer<RbsClassSymbol> createPointer() {
    // A hard pointer is enough because the symbol holds only its FQN and no PSI.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    return myFqn.isEquivalentTo(((RbsClassSymbol)o).myFqn);
  }

  @Override
  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    // Navigation always searches all project scope, whatever scope the symbol was found in.
    // Targets are sorted so their order is stable.
    SearchScope maximalSearchScope = GlobalSearchScope.allScope(project);
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, maximalSearchScope, this).stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    String name = getName();
    Supplier<@Nls String> shortDescriptionSupplier =
      RbsBundle.messagePointer("rbs.model.class.shortDescription", name);
    Fqn split = myFqn.split();
    // A top-level class has no parent FQN, so only the short description is shown.
    if (split.getParent() == Fqn.INVALID) {
      return new SymbolPresentation(RbsIcons.RBS_CLASS_ICON, name, shortDescriptionSupplier);
    }
    Supplier<@Nls String> longDescriptionSupplier =
      RbsBundle.messagePointer("rbs.model.class.longDescription", name, split.getParent().join());
    return new SymbolPresentation(RbsIcons.RBS_CLASS_ICON, name, shortDescriptionSupplier, longDescriptionSupplier);
  }

  public @NotNull RbsSingletonSymbol getSingletonSymbol() {
    // Each call creates a new singleton symbol.
    return new RbsSingletonSymbol(this);
  }

  /**
   * Returns a superclass of this class or null if not found.
   * <p>
   * If this RbsClassSymbol represents an alias ({@code class Foo = Bar}), returns a superclass of target class.
   * <p>
   * If this RbsClassSymbol represents a declaration, returns the superclass declared in the class header.
   * <p>
   * Among pre-defined classes only {@code BasicObject} has no superclass.
   * All other classes have the superclass, defaulting to {@code Object} if not specified explicitly.
   */
  @RequiresBackgroundThread(generateAssertion = false)
  public @Nullable RbsClassSymbol getSuperclassSymbol(@NotNull Project project, @NotNull SearchScope searchScope) {
    Cache<@NotNull Symbol, @NotNull List<RbsContainerSymbol>> cache =
      RbsSymbolsCache.getInstance(project, searchScope).getSuperclasses();
    // A cached empty list means "no superclass" (BasicObject or an alias cycle). getOnlyItem
    // returns null unless the list has exactly one element.
    List<RbsContainerSymbol> superclasses = cache.getIfPresent(this);
    if (superclasses != null) {
      // The cache holds container symbols, so a non-class entry also yields null.
      return ObjectUtils.tryCast(ContainerUtil.getOnlyItem(superclasses), RbsClassSymbol.class);
    }

    // Each uncached lookup starts with a fresh visited set. Cycle detection only covers this one
    // resolution.
    superclasses = getSuperclassSymbols(project, searchScope, new HashSet<>());
    cache.put(this, superclasses);
    return ObjectUtils.tryCast(ContainerUtil.getOnlyItem(superclasses), RbsClassSymbol.class);
  }

  /**
   * Returns a symbol of the target class this class is aliased to,
   * or returns null if this class is not an alias ({@code class Foo = Bar}) or if the alias chain is broken.
   * <p>
   * It follows the chain of class aliases until it reaches a class declaration ({@code class Bar}).
   */
  @RequiresBackgroundThread(generateAssertion = false)
  public @Nullable RbsClassSymbol getTargetClassSymbol(@NotNull Project project, @NotNull SearchScope searchScope) {
    Cache<@NotNull RbsClassSymbol, @NotNull List<RbsClassSymbol>> cache =
      RbsSymbolsCache.getInstance(project, searchScope).getTargetClasses();
    List<RbsClassSymbol> targetClasses = cache.getIfPresent(this);
    if (targetClasses != null) {
      // A cached list with several targets (an ambiguous alias) or no targets yields null.
      return ContainerUtil.getOnlyItem(targetClasses);
    }

    targetClasses = getTargetClassSymbols(project, searchScope, new HashSet<>());
    cache.put(this, targetClasses);
    return ContainerUtil.getOnlyItem(targetClasses);
  }

  @Override
  public int hashCode() {
    return myFqn.hashCode();
  }

  @Override
  public @NotNull String toString() {
    return "RbsClassSymbol{" +
           "myFqn=" + myFqn +
           '}';
  }

  private @NotNull List<RbsContainerSymbol> getSuperclassSymbols(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull Set<RbsClassSymbol> visited
  ) {
    // class Hash[KeyType, ValueType] < Object
    // class Object
    // class BasicObject
    //
    // The superclass and the type can be omitted.
    // When the superclass is omitted, the superclass type is Object.
    if (myFqn.isEquivalentTo(RbsFqns.OBJECT_FQN)) {
      // Object's superclass is fixed as BasicObject, so the index is not consulted.
      return List.of(RbsSymbols.BASIC_OBJECT_SYMBOL);
    }

    if (myFqn.isEquivalentTo(RbsFqns.BASIC_OBJECT_FQN)) {
      return Collections.emptyList();
    }

    // Re-entering a class already on this alias chain means a cycle. The empty result makes
    // getSuperclassSymbol return null instead of recursing forever.
    if (!visited.add(this)) {
      return Collections.emptyList();
    }

    // Follow the chain of nested aliases
    RbsClassSymbol targetClass = getTargetClassSymbol(project, searchScope);
    if (targetClass != null) {
      // An alias has no superclass of its own, so it reports the superclass of the class it
      // finally points to.
      return targetClass.getSuperclassSymbols(project, searchScope, visited);
    }

    // Class declarations and class aliases have the same FQN,
    // so we need to process them here simultaneously
    Set<RbsContainerSymbol> superclasses = new SmartHashSet<>();
    RbsClassDeclarationFqnIndex.getInstance().processElements(project, searchScope, myFqn, e -> {
      // The index may return many elements, so cancellation is checked per element.
      ProgressManager.checkCanceled();

      // Only class declarations declare a superclass
      if (e instanceof RbsClassDeclarationElement classDeclaration) {
        SearchScope resolveScope = e.getResolveScope();
        Fqn containerFqn = classDeclaration.getFqn().getParent();

        // If superclass is not specified, set it to Object
        var superclassName = classDeclaration.getSuperclassName();
        if (superclassName == null) {
          // Returning true keeps processing other declarations. If none names a superclass, the
          // set stays empty and Object is used below.
          return true;
        }

        // TODO: support lexical scopes?
        Collection<? extends Symbol> symbols = RbsResolveUtil.resolveQualifiedNameInNesting(
          project, resolveScope, containerFqn, superclassName, e);
        // Aliased superclasses are followed to their targets. Only class symbols are kept, so
        // resolved modules are dropped.
        symbols.stream()
          .mapMulti(RbsContainerSymbolUtil.followAliases(project, resolveScope))
          .mapMulti(StreamUtil.select(RbsClassSymbol.class))
          .forEach(superclasses::add);
      }
      return true;
    });

    // If there's a single class declaration or class alias (with a single target), it's superclass is single, return it
    if (superclasses.size() == 1) {
      return List.copyOf(superclasses);
    }

    // No superclass found or multiple superclasses are found,
    // set the superclass to Object according to the implicit rule
    return List.of(RbsSymbols.OBJECT_SYMBOL);
  }

  private @NotNull List<RbsClassSymbol> getTargetClassSymbols(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull Set<RbsClassSymbol> visited
  ) {
    if (!visited.add(this)) {
      return Collections.emptyList();
    }

    Set<RbsClassSymbol> classDeclarations = new LinkedHashSet<>();
    RbsClassDeclarationFqnIndex.getInstance().processElements(project, searchScope, myFqn, e -> {
      ProgressManager.checkCanceled();

      // A real declaration with this FQN means the name is not an alias. Clearing drops targets
      // gathered from aliases seen earlier, and returning false stops the scan, so the result is
      // empty.
      if (e instanceof RbsClassDeclarationElement) {
        // class Foo declaration is found, stop and use it
        classDeclarations.clear();
        return false;
      }
      else if (e instanceof RbsClassAliasDeclarationMixin classAlias) {
        String targetClassName = classAlias.getTargetClassName();
        if (targetClassName == null) {
          return true;
        }

        Collection<? extends Symbol> symbols = RbsResolveUtil.resolveQualifiedName(
          project, searchScope, classAlias.getContainerFqn(), targetClassName, Collections.emptySet(), classAlias
        );
        symbols.stream()
          .mapMulti(StreamUtil.select(RbsClassSymbol.class))
          .forEach(it -> {
            // The shared visited set makes an alias cycle return an empty list. In that case the
            // resolved symbol itself is taken as the target, the same as a plain declaration.
            List<RbsClassSymbol> targetClasses = it.getTargetClassSymbols(project, searchScope, visited);
            if (targetClasses.isEmpty()) {
              classDeclarations.add(it);
            }
            else {
              classDeclarations.addAll(targetClasses);
            }
          });
      }
      return true;
    });

    // More than one entry means the alias is ambiguous, and getTargetClassSymbol will return null
    // for it.
    return List.copyOf(classDeclarations);
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Optional<RbsClassSymbol> find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull Fqn fqn) {
    ThreadingAssertions.softAssertReadAccess();
    // INVALID is a sentinel and never names a class.
    if (fqn == Fqn.INVALID) {
      return Optional.empty();
    }

    var cache = RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns();
    SequencedSet<Fqn> fqns = cache.get(RbsDeclarationFqnIndex.Type.CLASS,
                                       it -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, it));
    // Class declarations are checked before aliases. Either kind produces the same symbol because
    // both share one FQN.
    if (fqns.contains(fqn.normalize())) {
      return Optional.of(new RbsClassSymbol(fqn));
    }

    fqns = cache.get(RbsDeclarationFqnIndex.Type.CLASS_ALIAS, it -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, it));
    return fqns.contains(fqn.normalize()) ? Optional.of(new RbsClassSymbol(fqn)) : Optional.empty();
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Stream<RbsClassSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    ThreadingAssertions.softAssertReadAccess();
    var cache = RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns();
    var checker = new SmartCancellationChecker(1000);
    // The stream is lazy. Index lookups and cancellation checks happen only while the caller
    // consumes it, and a name that is both a class and an alias appears once per kind.
    return Stream.of(RbsDeclarationFqnIndex.Type.CLASS, RbsDeclarationFqnIndex.Type.CLASS_ALIAS)
      .flatMap(it -> cache.get(it, __ -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, it)).stream())
      .map(RbsClassSymbol::new)
      .peek(__ -> checker.checkCancelled());
  }
}
