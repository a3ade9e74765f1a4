/*
 * Models a module method, a single name in a container that stands for both a public singleton
 * method and a private instance method. getDynamicSymbols expands it into those two
 * RbsMethodSymbol instances, each given this symbol as its last constructor argument.
 * getMethodTypeSignatures gathers the signatures of every indexed declaration with that container
 * and name, removes duplicates in first-seen order and caches the immutable list per project and
 * scope, keyed by this symbol. Identity is the container plus the name, which is why a hard
 * pointer suffices.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.github.benmanes.caffeine.cache.Cache;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSyntacticSugarSymbol;
import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.psi.index.RbsMethodDeclarationNameIndex;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodDeclarationElement;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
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

/**
 * Represents a module method.
 * <p>
 * This symbol marks a dynamic symbol that represents both: a public singleton method
 * and a private instance method of a module.
 */
public final class RbsModuleMethodSymbol implements RbsSyntacticSugarSymbol, NavigatableSymbol, PresentableSymbol {

  private final @NotNull RbsContainerSymbol myContainer;
  private final @NotNull @NlsSafe String myName;

  public RbsModuleMethodSymbol(final @NotNull RbsContainerSymbol container,
                               final @NotNull @NlsSafe String name) {
    myContainer = container;
    myName = name;
  }

  @Override
  public @NotNull Pointer<RbsModuleMethodSymbol> createPointer() {
    // The symbol keeps only a container symbol and a name, with no PSI element, so the instance
    // itself is returned through a hard pointer.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(final @Nullable Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    final var other = (RbsModuleMethodSymbol)obj;
    // Two module methods are equal when they share container and name; hashCode uses the same
    // pair.
    return myContainer.equals(other.myContainer) && myName.equals(other.myName);
  }

  public @NotNull Fqn getContainerFqn() {
    return myContainer.getFqn();
  }

  public @NotNull RbsContainerSymbol getContainerSymbol() {
    return myContainer;
  }

  @Override
  public @NotNull List<RbsMethodSymbol> getDynamicSymbols(final @NotNull Project project, final @NotNull SearchScope searchScope) {
    // Public singleton variant first, then private instance variant; both share this symbol's
    // container and name.
    return List.of(
      new RbsMethodSymbol(RbsVisibility.PUBLIC_VISIBILITY, RbsDeclarationType.SINGLETON_DECLARATION, myContainer, myName, this),
      new RbsMethodSymbol(RbsVisibility.PRIVATE_VISIBILITY, RbsDeclarationType.INSTANCE_DECLARATION, myContainer, myName, this)
    );
  }

  public @NlsSafe @NotNull String getName() {
    return myName;
  }

  /**
   * Annotated for background threads, but with generateAssertion false no runtime check is added.
   */
  @RequiresBackgroundThread(generateAssertion = false)
  public @NotNull List<RbsMethodTypeSignature> getMethodTypeSignatures(final @NotNull Project project,
                                                                       final @NotNull SearchScope searchScope) {
    // RbsSymbolsCache is obtained per project and scope, so different scopes keep separate
    // results.
    final Cache<@NotNull Symbol, @NotNull List<RbsMethodTypeSignature>> cache =
      RbsSymbolsCache.getInstance(project, searchScope).getMethodTypeSignatures();
    final List<RbsMethodTypeSignature> cachedTypeSignatures = cache.getIfPresent(this);
    // An empty list is non-null and therefore cached too; only a real miss triggers the index
    // scan.
    if (cachedTypeSignatures != null) {
      return cachedTypeSignatures;
    }
    final List<RbsMethodTypeSignature> typeSignatures = getMethodTypeSignaturesImpl(project, searchScope);
    // Lookup and store are separate steps, so concurrent callers may each compute the list before
    // one stores it.
    cache.put(this, typeSignatures);
    return typeSignatures;
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(final @NotNull Project project) {
    // Navigation always uses the whole project scope.
    final SearchScope maximalSearchScope = GlobalSearchScope.allScope(project);
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, maximalSearchScope, RbsModuleMethodSymbol.this)
      .stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    final Supplier<@Nls String> shortDescriptionSupplier =
      RbsBundle.messagePointer("rbs.model.module.method.shortDescription", myName);
    // Built lazily; the container's long description is decapitalized so that it can be embedded
    // in this message.
    final @Nls Supplier<String> longDescriptionSupplier = () -> {
      final String containerDescription = TextUtil.decapitalize(myContainer.getPresentation().longDescription());
      return RbsBundle.message("rbs.model.module.method.longDescription", myName, containerDescription);
    };
    return new SymbolPresentation(RbsIcons.RBS_MODULE_METHOD_ICON, myName, shortDescriptionSupplier, longDescriptionSupplier);
  }

  @Override
  public int hashCode() {
    return 31 * myContainer.hashCode() + myName.hashCode();
  }

  @Override
  public @NotNull String toString() {
    return "RbsModuleMethodSymbol{myContainer=%s, myName='%s'}".formatted(myContainer, myName);
  }

  private @NotNull List<RbsMethodTypeSignature> getMethodTypeSignaturesImpl(final @NotNull Project project,
                                                                            final @NotNull SearchScope searchScope) {
    // A LinkedHashSet drops repeated signatures while keeping the order in which declarations were
    // visited.
    final Set<RbsMethodTypeSignature> typeSignatures = new LinkedHashSet<>();
    // All declaration types are requested, so both singleton and instance declarations of the name
    // contribute.
    final EnumSet<RbsDeclarationType> declarationTypes = EnumSet.allOf(RbsDeclarationType.class);
    final Fqn containerFqn = getContainerFqn();
    RbsMethodDeclarationNameIndex.getInstance().processElements(project, searchScope, declarationTypes, containerFqn, myName, element -> {
      // Lets a long index scan be cancelled between elements.
      ProgressManager.checkCanceled();
      // Elements that are not method declarations are skipped rather than failing the scan.
      if (element instanceof RbsMethodDeclarationElement methodDeclaration) {
        typeSignatures.addAll(methodDeclaration.getMethodTypeSignatures());
      }
      // Returning true keeps the index processing going over all matches.
      return true;
    });
    // An immutable copy is returned, so the list stored in the cache cannot be changed by callers.
    return List.copyOf(typeSignatures);
  }
}
