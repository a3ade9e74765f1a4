/*
 * Models an RBS class variable as a symbol identified only by its container symbol and its bare
 * name, with equality and hashing built from those two fields. Navigation asks the declaration
 * searcher for this symbol's declarations across the whole project. The presentation builds its
 * descriptions lazily, folding in the container's own long description. The type is resolved from
 * a declaration name index and cached per project and scope in the symbols cache, with this symbol
 * as the key.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerVariableSymbol;
import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.psi.index.RbsClassVariableDeclarationNameIndex;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.api.RbsVariableDeclaration;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.ruby.rbs.common.psi.mixin.RbsVariableDeclarationMixin;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;

public final class RbsClassVariableSymbol implements RbsContainerVariableSymbol, NavigatableSymbol, PresentableSymbol {
  private final @NotNull RbsContainerSymbol myContainer;
  private final @NlsSafe @NotNull String myName;

  public RbsClassVariableSymbol(@NotNull RbsContainerSymbol container, @NlsSafe @NotNull String name) {
    myContainer = container;
    myName = name;
  }

  @Override
  public @NotNull Pointer<RbsClassVariableSymbol> createPointer() {
    // A hard pointer hands back this same instance rather than re-resolving the symbol later.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    // Comparing exact classes matches instanceof here because the class is final.
    if (o == null || getClass() != o.getClass()) return false;
    final RbsClassVariableSymbol that = (RbsClassVariableSymbol)o;
    // Must stay consistent with hashCode, which combines the same two fields, because instances
    // serve as keys in the type signature cache.
    return myContainer.equals(that.myContainer) && myName.equals(that.myName);
  }

  @Override
  public @NotNull RbsContainerSymbol getContainerSymbol() {
    return myContainer;
  }

  @Override
  public @NlsSafe @NotNull String getFullName() {
    // The stored name has no sigil, so a name of "count" gives "@@count".
    return "@@" + myName;
  }

  @Override
  public @NlsSafe @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    // The search always covers the whole project, because this method takes no scope from its
    // caller.
    final SearchScope searchScope = GlobalSearchScope.allScope(project);
    // Targets are sorted by their natural ordering so repeated lookups list them in the same
    // order, and toList returns an unmodifiable list.
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, searchScope, this).stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    // The bundle text is only resolved when the supplier is called.
    final Supplier<@Nls String> shortDescriptionSupplier =
      RbsBundle.messagePointer("rbs.model.class.variable.shortDescription", myName);
    // The container's presentation is only fetched when the long description is requested, and
    // decapitalize lowers its first letter so it reads mid-sentence.
    final Supplier<@Nls String> longDescriptionSupplier = () -> {
      final String longDescription =
        TextUtil.decapitalize(myContainer.getPresentation().longDescription());
      return RbsBundle.message("rbs.model.class.variable.longDescription", myName, longDescription);
    };
    return new SymbolPresentation(RbsIcons.RBS_CLASS_VARIABLE_ICON, myName, shortDescriptionSupplier, longDescriptionSupplier);
  }

  @Override
  public @NotNull RbsTypeSignature getTypeSignature(@NotNull Project project, @NotNull SearchScope searchScope) {
    // The mapping function runs only on a cache miss, so repeat lookups in the same cache skip the
    // index query.
    return RbsSymbolsCache.getInstance(project, searchScope).getTypeSignatures()
      .get(this, k -> getTypeSignatureImpl(project, searchScope));
  }

  @Override
  public int hashCode() {
    int result = myContainer.hashCode();
    result = 31 * result + myName.hashCode();
    return result;
  }

  @Override
  public @NotNull String toString() {
    return String.format("RbsClassVariableSymbol{myContainer=%s, myName='%s'}", myContainer, myName);
  }

  /**
   * Looks up declarations by the container's name from getContainerFqn and the bare variable name,
   * drops those whose type signature is null, and combines the rest through
   * RbsUnionTypeSignature.of. When of returns an empty Optional, the result falls back to UNTYPED.
   */
  private @NotNull RbsTypeSignature getTypeSignatureImpl(@NotNull Project project, @NotNull SearchScope searchScope) {
    final Collection<RbsVariableDeclarationMixin> declarations =
      RbsClassVariableDeclarationNameIndex.getInstance().getElements(project, searchScope, getContainerFqn(), myName);
    return RbsUnionTypeSignature.of(ContainerUtil.mapNotNull(declarations, RbsVariableDeclaration::getTypeSignature))
      .orElse(RbsKeywordTypeSignature.UNTYPED);
  }
}
