/*
 * Models an RBS constant as a value that holds only its normalized qualified name and answers
 * navigation, presentation and type questions about it. Symbols are obtained through find, which
 * checks a name against the set of indexed constant names, or through stream, which lists that
 * whole set. Both use the declaration-name cache kept per project and search scope.
 * getTypeSignature memoizes its result in the same cache instance.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.github.benmanes.caffeine.cache.Cache;
import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.psi.index.RbsConstantDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationFqnIndex;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.api.RbsConstantDeclaration;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.ruby.rbs.common.psi.mixin.RbsConstDeclarationMixin;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;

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

public final class RbsConstantSymbol implements RbsQualifiedNameSymbol, NavigatableSymbol {
  private final @NotNull Fqn myFqn;

  public RbsConstantSymbol(@NotNull Fqn fqn) {
    // Normalizing once here means equals, hashCode, toString and the cache lookups keyed by this
    // symbol all see the same form of the name.
    myFqn = fqn.normalize();
  }

  @Override
  public @NotNull Pointer<RbsConstantSymbol> createPointer() {
    // A hard pointer is enough because the symbol holds nothing but its name and no PSI that could
    // become invalid.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final RbsConstantSymbol that = (RbsConstantSymbol)o;
    // Names are compared with isEquivalentTo on their normalized forms rather than with plain
    // equals.
    return myFqn.isEquivalentTo(that.myFqn);
  }

  @Override
  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    // The scope is always the whole project, whatever scope was used to find this symbol.
    final SearchScope searchScope = GlobalSearchScope.allScope(project);
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, searchScope, this).stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    final String shortName = getName();
    final Supplier<@Nls String> shortDescriptionSupplier =
      RbsBundle.messagePointer("rbs.model.constant.shortDescription", shortName);
    final Fqn splitFqn = myFqn.split();
    // With no valid parent only the short description is given. Otherwise the joined parent name
    // is added through a long description.
    if (splitFqn.getParent() == Fqn.INVALID) {
      return new SymbolPresentation(RbsIcons.RBS_CONSTANT_ICON, shortName, shortDescriptionSupplier);
    }
    final Supplier<@Nls String> longDescriptionSupplier =
      RbsBundle.messagePointer("rbs.model.constant.longDescription", shortName, splitFqn.getParent().join());
    return new SymbolPresentation(RbsIcons.RBS_CONSTANT_ICON, shortName, shortDescriptionSupplier, longDescriptionSupplier);
  }

  @RequiresBackgroundThread(generateAssertion = false)
  public @NotNull RbsTypeSignature getTypeSignature(@NotNull Project project, @NotNull SearchScope searchScope) {
    // The first request for this symbol in a given cache computes the signature through
    // getTypeSignatureImpl. Later requests reuse the stored value until that cache instance is
    // replaced.
    return RbsSymbolsCache.getInstance(project, searchScope).getTypeSignatures()
      .get(this, k -> getTypeSignatureImpl(project, searchScope));
  }

  @Override
  public int hashCode() {
    return myFqn.hashCode();
  }

  @Override
  public @NotNull String toString() {
    return String.format("RbsConstantSymbol{myFqn=%s}", myFqn);
  }

  private @NotNull RbsTypeSignature getTypeSignatureImpl(@NotNull Project project, @NotNull SearchScope searchScope) {
    final Collection<RbsConstDeclarationMixin> denotations =
      RbsConstantDeclarationFqnIndex.getInstance().getElements(project, searchScope, myFqn);
    // Declarations without a signature are dropped and the rest are merged into one union. If
    // nothing remains, for example when the index finds no declarations, the result falls back to
    // UNTYPED.
    return RbsUnionTypeSignature.of(ContainerUtil.mapNotNull(denotations, RbsConstantDeclaration::getTypeSignature))
      .orElse(RbsKeywordTypeSignature.UNTYPED);
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Optional<RbsConstantSymbol> find(@NotNull Project project,
                                                          @NotNull SearchScope searchScope,
                                                          @NotNull Fqn fqn) {
    ThreadingAssertions.softAssertReadAccess();
    // The INVALID sentinel returns early, before any cache or index access.
    if (fqn == Fqn.INVALID) {
      return Optional.empty();
    }
    final Cache<RbsDeclarationFqnIndex.Type, SequencedSet<Fqn>> declarationFqnsCache =
      RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns();
    // The full set of constant names is loaded from the index once per cache instance under the
    // CONSTANT key, so each later find is only a set lookup.
    final SequencedSet<Fqn> constantFqns = declarationFqnsCache.get(RbsDeclarationFqnIndex.Type.CONSTANT,
                                                                    type -> RbsDeclarationFqnIndex.getAllValues(
                                                                      project, searchScope, RbsDeclarationFqnIndex.Type.CONSTANT));
    // The argument is normalized before the membership test. The new symbol receives the
    // unnormalized name and normalizes it in its constructor.
    return constantFqns.contains(fqn.normalize()) ? Optional.of(new RbsConstantSymbol(fqn)) : Optional.empty();
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Stream<RbsConstantSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    ThreadingAssertions.softAssertReadAccess();
    final SmartCancellationChecker checker = new SmartCancellationChecker(1000);
    final RbsSymbolsCache.Instance symbolsCache = RbsSymbolsCache.getInstance(project, searchScope);
    // Uses the same cached name set as find, so both methods see the same constants for a given
    // cache instance.
    return symbolsCache.getDeclarationFqns().get(RbsDeclarationFqnIndex.Type.CONSTANT, type -> {
        return RbsDeclarationFqnIndex.getAllValues(project, searchScope, type);
      })
      .stream()
      .map(RbsConstantSymbol::new)
      .peek(s -> checker.checkCancelled());
  }
}
