/*
 * Models an RBS interface, identified only by its normalized fully qualified name, and provides
 * its display name, presentation and navigation targets. The static find and stream methods read
 * the set of all interface FQNs from the per-project, per-scope symbols cache, filling it from the
 * declaration FQN index on first use. Both expect a read lock and a background thread. Navigation
 * searches declarations over the whole project.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.github.benmanes.caffeine.cache.Cache;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationFqnIndex;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import java.util.Collection;
import java.util.Optional;
import java.util.SequencedSet;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.utils.SmartCancellationChecker;

public final class RbsInterfaceSymbol implements RbsContainerSymbol, NavigatableSymbol {
  private final @NotNull Fqn myFqn;

  public RbsInterfaceSymbol(@NotNull Fqn fqn) {
    // Normalizing here means FQNs written in different but equivalent forms produce symbols that
    // compare and hash alike.
    myFqn = fqn.normalize();
  }

  @Override
  public @NotNull Pointer<RbsInterfaceSymbol> createPointer() {
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    RbsInterfaceSymbol that = (RbsInterfaceSymbol)obj;
    // Compares by FQN equivalence rather than identity of the FQN objects.
    return myFqn.isEquivalentTo(that.myFqn);
  }

  @Override
  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  @Override
  public @NotNull String getName() {
    String simpleName = myFqn.split().getName();

    // RBS interface names begin with an underscore, which is dropped for display, so "_Each" is
    // shown as "Each".
    return StringUtil.trimStart(simpleName, "_");
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    SearchScope maximalSearchScope = GlobalSearchScope.allScope(project);
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, maximalSearchScope, this)
      .stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    @NlsSafe String name = getName();
    Supplier<@Nls String> shortDescriptionSupplier = RbsBundle.messagePointer("rbs.model.interface.shortDescription", name);

    Fqn fqn = myFqn.split();
    // A top-level interface has no parent namespace to mention, so only the short description is
    // provided.
    if (fqn.getParent() == Fqn.INVALID) {
      return new SymbolPresentation(RbsIcons.RBS_INTERFACE_ICON, name, shortDescriptionSupplier);
    }

    // The long description names the enclosing namespace, for example the parent of Foo::_Each
    // joined as "Foo".
    Supplier<@Nls String> longDescriptionSupplier = RbsBundle.messagePointer("rbs.model.interface.longDescription", name, fqn.getParent().join());

    return new SymbolPresentation(RbsIcons.RBS_INTERFACE_ICON, name, shortDescriptionSupplier, longDescriptionSupplier);
  }

  @Override
  public int hashCode() {
    return myFqn.hashCode();
  }

  @Override
  public @NotNull String toString() {
    return String.format("RbsInterfaceSymbol{myFqn=%s}", myFqn);
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Optional<RbsInterfaceSymbol> find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull Fqn fqn) {
    // Only logs a violation instead of throwing when read access is missing.
    ThreadingAssertions.softAssertReadAccess();

    // An invalid FQN can never be in the index, so the cache is not consulted.
    if (fqn == Fqn.INVALID) {
      return Optional.empty();
    }

    Fqn normalized = fqn.normalize();
    // Keyed by declaration kind; the first request for INTERFACE loads every interface FQN in the
    // scope, and later calls reuse that set until the cache is discarded.
    Cache<RbsDeclarationFqnIndex.@NotNull Type, @NotNull SequencedSet<Fqn>> declarationFqns = RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns();
    boolean exists = declarationFqns
      .get(RbsDeclarationFqnIndex.Type.INTERFACE, k -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, k))
      .contains(normalized);

    // Membership is tested with the normalized FQN, matching how the constructor normalizes its
    // argument.
    return exists ? Optional.of(new RbsInterfaceSymbol(fqn)) : Optional.empty();
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Stream<RbsInterfaceSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    ThreadingAssertions.softAssertReadAccess();

    // Cancellation is checked while the returned stream is consumed, since the caller may iterate
    // over many interfaces.
    SmartCancellationChecker cancellationChecker = new SmartCancellationChecker(1000);
    Cache<RbsDeclarationFqnIndex.@NotNull Type, @NotNull SequencedSet<Fqn>> declarationFqns = RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns();

    // The cached set is fetched eagerly at call time, but symbol creation and cancellation checks
    // happen lazily as the caller pulls elements.
    return declarationFqns
      .get(RbsDeclarationFqnIndex.Type.INTERFACE, k -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, k))
      .stream()
      .map(RbsInterfaceSymbol::new)
      .peek(v -> cancellationChecker.checkCancelled());
  }
}
