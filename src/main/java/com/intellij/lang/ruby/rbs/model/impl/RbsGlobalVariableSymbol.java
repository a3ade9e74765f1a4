/*
 * represents an RBS global variable identified only by its name, stored without the leading dollar
 * sign. Because it holds no PSI, equality and hashing use the name alone and a hard pointer is
 * enough. find checks a name against the global variable declaration index through a per-scope
 * cache and returns a symbol only when a declaration exists, while stream turns every key of the
 * global variable name index into a symbol. The type signature is the union of the types written
 * on all declarations in the scope, cached per project and scope, with UNTYPED when no union
 * results.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.psi.index.RbsGlobalVariableDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsGlobalVariableNameIndex;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.api.RbsGlobalDeclaration;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.ruby.rbs.common.psi.mixin.RbsGlobalDeclarationMixin;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;

public final class RbsGlobalVariableSymbol implements RbsSymbol, NavigatableSymbol, PresentableSymbol {
  /**
   * kept without the dollar sign; getFullName adds it back.
   */
  private final @NlsSafe String myName;

  public RbsGlobalVariableSymbol(@NlsSafe @NotNull String name) {
    myName = name;
  }

  @Override
  public @NotNull Pointer<RbsGlobalVariableSymbol> createPointer() {
    // the symbol holds only a string, so nothing can go stale and the pointer can keep this
    // instance directly.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    RbsGlobalVariableSymbol other = (RbsGlobalVariableSymbol)obj;
    return myName.equals(other.myName);
  }

  public @NlsSafe @NotNull String getFullName() {
    // e.g. a name of stdout gives $stdout.
    return "$" + myName;
  }

  public @NlsSafe @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    GlobalSearchScope scope = GlobalSearchScope.allScope(project);
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, scope, this).stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    Supplier<@Nls String> shortDescriptionSupplier = RbsBundle.messagePointer("rbs.model.global.variable.shortDescription", myName);
    return new SymbolPresentation(RbsIcons.RBS_GLOBAL_VARIABLE_ICON, myName, shortDescriptionSupplier);
  }
  
  @RequiresBackgroundThread(generateAssertion = false)
  public @NotNull RbsTypeSignature getTypeSignature(@NotNull Project project, @NotNull SearchScope searchScope) {
    // stored in the cache for this project and scope, keyed by this symbol; because equality is by
    // name, any instance with the same name reuses the computed signature.
    return RbsSymbolsCache.getInstance(project, searchScope)
      .getTypeSignatures()
      .get(this, (v) -> this.getTypeSignatureImpl(project, searchScope));
  }

  @Override
  public int hashCode() {
    return myName.hashCode();
  }

  @Override
  public @NotNull String toString() {
    return String.format("RbsGlobalVariableSymbol{myName='%s'}", myName);
  }

  private @NotNull RbsTypeSignature getTypeSignatureImpl(@NotNull Project project, @NotNull SearchScope searchScope) {
    Collection<RbsGlobalDeclarationMixin> elements =
      RbsGlobalVariableDeclarationNameIndex.getInstance().getElements(project, searchScope, myName);
    // declarations without a type are dropped and the rest are joined into one union, e.g. two
    // declarations typed String and Integer give a union of both; when no union is produced the
    // result is UNTYPED.
    return RbsUnionTypeSignature.of(ContainerUtil.mapNotNull(elements, RbsGlobalDeclaration::getTypeSignature))
      .orElse(RbsKeywordTypeSignature.UNTYPED);
  }
  
  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Optional<RbsGlobalVariableSymbol> find(@NotNull Project project,
                                                                @NotNull SearchScope searchScope,
                                                                @NotNull String name) {
    // soft check of the read access the annotation requires, since the cache and index are read
    // below.
    ThreadingAssertions.softAssertReadAccess();
    // a blank name, empty or only whitespace, returns empty before the cache or index is
    // consulted.
    if (name.isBlank()) {
      return Optional.empty();
    }
    // whether any declaration uses this name in the scope is remembered per name in the scope's
    // cache, so repeated lookups skip the index query.
    boolean isGlobalVariableName = RbsSymbolsCache.getInstance(project, searchScope)
      .getGlobalVariableNames()
      .get(name, (v) -> RbsGlobalVariableDeclarationNameIndex.getInstance().containsElements(project, searchScope, name));
    // a fresh instance each time, equal to any other symbol with the same name.
    return isGlobalVariableName ? Optional.of(new RbsGlobalVariableSymbol(name)) : Optional.empty();
  }
  
  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Stream<RbsGlobalVariableSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    ThreadingAssertions.softAssertReadAccess();
    // keys come from the global variable name index, not the declaration name index that find and
    // getTypeSignatureImpl use; each key becomes one symbol.
    return RbsGlobalVariableNameIndex.getAllKeys(project, searchScope).stream().map(RbsGlobalVariableSymbol::new);
  }
}
