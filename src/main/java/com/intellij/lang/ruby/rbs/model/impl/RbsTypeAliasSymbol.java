/*
 * Models an RBS type alias as a symbol identified by its normalized fully qualified name, and
 * resolves its declarations, type signature and type variables on demand through project indexes.
 * Equality and hashing depend only on that name, so instances act as keys in the per-project,
 * per-scope RbsSymbolsCache maps that memoize signatures, type-variable pointers and the set of
 * known alias names. The static find and stream methods create symbols only for names found in
 * that alias name set. The instance methods query indexes and the declaration searcher under the
 * scope the caller passes.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationFqnIndex.Type;
import com.intellij.lang.ruby.rbs.psi.index.RbsTypeDeclarationFqnIndex;
import com.intellij.model.Pointer;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDeclaration;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.utils.SmartCancellationChecker;

import static com.intellij.model.Pointer.hardPointer;
import static com.intellij.openapi.util.Pair.pair;
import static com.intellij.ruby.rbs.common.RbsBundle.messagePointer;
import static com.intellij.ruby.rbs.common.RbsIcons.RBS_TYPE_ALIAS_ICON;
import static com.intellij.util.concurrency.ThreadingAssertions.softAssertReadAccess;
import static com.intellij.util.containers.ContainerUtil.map2Map;
import static com.intellij.util.containers.ContainerUtil.mapNotNull;
import static java.util.Collections.emptyMap;
import static java.util.Collections.unmodifiableMap;
import static java.util.stream.Collectors.collectingAndThen;
import static java.util.stream.Collectors.toList;
import static org.jetbrains.plugins.ruby.util.StreamUtil.select;

public final class RbsTypeAliasSymbol implements RbsQualifiedNameSymbol, NavigatableSymbol {
  private final Fqn myFqn;

  public RbsTypeAliasSymbol(@NotNull Fqn fqn) {
    // Normalizing here means every instance stores the same form for equivalent input, which
    // equals, hashCode and the lookup in find all rely on.
    myFqn = fqn.normalize();
  }

  @Override
  public @NotNull Pointer<RbsTypeAliasSymbol> createPointer() {
    // The symbol holds only a name and no PSI, so the pointer keeps this very instance rather than
    // re-resolving anything.
    return hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final RbsTypeAliasSymbol that = (RbsTypeAliasSymbol)o;
    // Names are compared with isEquivalentTo rather than plain equals on the Fqn.
    return myFqn.isEquivalentTo(that.myFqn);
  }

  @Override
  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    // Navigation always searches the whole project and its libraries, since this method takes no
    // scope argument.
    final SearchScope maximalSearchScope = GlobalSearchScope.allScope(project);
    // Targets are sorted by their natural ordering so the list comes back in a stable order.
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, maximalSearchScope, this).stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    final var shortName = getName();

    final Supplier<@Nls String> shortDescription =
      messagePointer("rbs.model.type.alias.shortDescription", shortName);

    // When the name has no enclosing namespace, the parent is Fqn.INVALID and only the short
    // description is offered; otherwise the long description also names the joined parent.
    final var parentFqn = myFqn.split().getParent();
    if (parentFqn == Fqn.INVALID) {
      return new SymbolPresentation(RBS_TYPE_ALIAS_ICON, shortName, shortDescription);
    }

    final Supplier<@Nls String> longDescription =
      messagePointer("rbs.model.type.alias.longDescription", shortName, parentFqn.join());

    return new SymbolPresentation(RBS_TYPE_ALIAS_ICON, shortName, shortDescription, longDescription);
  }

  @RequiresBackgroundThread(generateAssertion = false)
  public @NotNull RbsTypeSignature getTypeSignature(@NotNull Project project, @NotNull SearchScope searchScope) {
    // The cache runs getTypeSignatureImpl only when this symbol has no entry for the given project
    // and scope; later calls reuse the stored signature.
    return RbsSymbolsCache.getInstance(project, searchScope).getTypeSignatures()
      .get(this, e -> getTypeSignatureImpl(project, searchScope));
  }

  @RequiresBackgroundThread(generateAssertion = false)
  public @Unmodifiable @NotNull Map<Integer, RbsTypeAliasTypeVariableSymbol> getTypeVariableSymbols(@NotNull Project project,
                                                                                                    @NotNull SearchScope searchScope) {
    final var cachedTypeVariablePointers = RbsSymbolsCache.getInstance(project, searchScope).getTypeAliasTypeVariablePointers();

    // The cache holds pointers rather than symbols so entries can go stale; a null from
    // dereference means that variable no longer resolves.
    var pointers = cachedTypeVariablePointers.getIfPresent(this);
    if (pointers != null) {
      final Map<Integer, RbsTypeAliasTypeVariableSymbol> symbols = new HashMap<>();
      for (var pointerEntry : pointers.entrySet()) {
        var symbol = pointerEntry.getValue().dereference();
        if (symbol != null) {
          symbols.put(pointerEntry.getKey(), symbol);
        }
      }

      // cached pointers are reused only while all of them still resolve
      if (symbols.size() == pointers.size()) {
        return unmodifiableMap(symbols);
      }
      else {
        // A partly stale entry is dropped so the fresh computation below replaces it instead of
        // returning an incomplete map.
        cachedTypeVariablePointers.invalidate(this);
      }
    }

    // Reached on a cache miss or after invalidation.
    final var result = getTypeVariableSymbolsImpl(project, searchScope);

    // Pointers are built from the fresh result for the next call, while this call returns the
    // result map itself.
    pointers = new HashMap<>();
    for (var symbolEntry : result.entrySet()) {
      pointers.put(symbolEntry.getKey(), symbolEntry.getValue().createPointer());
    }

    cachedTypeVariablePointers.put(this, pointers);

    return result;
  }

  @Override
  public int hashCode() {
    return myFqn.hashCode();
  }

  @Override
  public @NotNull String toString() {
    return "RbsTypeAliasSymbol{myFqn=%s}".formatted(myFqn);
  }

  private @NotNull RbsTypeSignature getTypeSignatureImpl(@NotNull Project project, @NotNull SearchScope searchScope) {
    // Several declarations may share one name, and every one of them found in the scope is
    // collected.
    final var typeDeclarations = RbsTypeDeclarationFqnIndex.getInstance().getElements(project, searchScope, myFqn);

    // Declarations without a signature are skipped by mapNotNull, and the rest are merged into one
    // union; if that yields nothing, the alias counts as untyped.
    return RbsUnionTypeSignature.of(mapNotNull(typeDeclarations, RbsTypeDeclaration::getTypeSignature))
      .orElse(RbsKeywordTypeSignature.UNTYPED);
  }

  private @Unmodifiable @NotNull Map<Integer, RbsTypeAliasTypeVariableSymbol> getTypeVariableSymbolsImpl(@NotNull Project project,
                                                                                                         @NotNull SearchScope searchScope) {
    final var declarations = RbsPsiSymbolDeclarationSearcher.getDeclarations(project, searchScope, this);
    // Only declaring elements that are RbsTypeDeclarationElement are kept, and getOnlyItem returns
    // null unless exactly one remains, so an alias declared zero times or more than once yields no
    // type variables.
    final var typeDeclarationElement = declarations.stream()
      .<PsiElement>map(PsiSymbolDeclaration::getDeclaringElement)
      .mapMulti(select(RbsTypeDeclarationElement.class))
      .collect(collectingAndThen(toList(), ContainerUtil::getOnlyItem));

    if (typeDeclarationElement == null) {
      return emptyMap();
    }

    // Each type variable symbol is keyed by its position index in the alias declaration.
    return map2Map(ExtensionsKt.getSymbols(typeDeclarationElement, RbsTypeAliasTypeVariableSymbol.class),
                   it -> pair(it.getTypeVariableIndex(), it));
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Optional<RbsTypeAliasSymbol> find(@NotNull Project project,
                                                           @NotNull SearchScope searchScope,
                                                           @NotNull Fqn fqn) {
    // Index reads below require read access, and this checks for it.
    softAssertReadAccess();

    // INVALID is rejected before any cache or index work.
    if (fqn == Fqn.INVALID) {
      return Optional.empty();
    }

    // The set of all alias names in the scope is loaded once per cache and shared by find and
    // stream.
    final var declarationFqns = RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns()
      .get(Type.TYPE_ALIAS, type -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, type));
    // The normalized form is tested, matching what a constructed symbol would store.
    final var exists = declarationFqns.contains(fqn.normalize());
    // The raw fqn is passed on, and the constructor normalizes it again.
    return exists ? Optional.of(new RbsTypeAliasSymbol(fqn)) : Optional.empty();
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Stream<RbsTypeAliasSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    softAssertReadAccess();

    // The stream is lazy, so peek calls the checker only as the caller consumes elements, letting
    // a long traversal be cancelled partway.
    final var cancellationChecker = new SmartCancellationChecker(1_000);
    return RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns()
      .get(Type.TYPE_ALIAS, type -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, type))
      .stream()
      .map(RbsTypeAliasSymbol::new)
      .peek(__ -> cancellationChecker.checkCancelled());
  }
}
