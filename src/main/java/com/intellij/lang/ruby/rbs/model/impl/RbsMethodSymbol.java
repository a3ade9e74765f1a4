/*
 * Represents one RBS method, whether declared directly, by alias or through an attribute, as a
 * symbol identified by declaration type, container and name. It supplies navigation targets, a
 * presentation and the method's type signatures. Signatures are looked up in a cache kept per
 * project and scope. On a miss they are gathered from the method-name index: alias declarations
 * are followed to their resolved target methods, with a visited set that stops cycles. A reader or
 * writer signature is then added when the symbol comes from an attribute.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.github.benmanes.caffeine.cache.Cache;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSyntacticSugarSymbol;
import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.psi.RbsResolveUtil;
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
import com.intellij.ruby.rbs.common.psi.api.RbsAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodDeclarationElement;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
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
 * @see RbsMethodDeclarationElement
 * @see RbsAliasDeclarationElement
 */
public final class RbsMethodSymbol implements RbsSymbol, NavigatableSymbol, PresentableSymbol {

  private final RbsVisibility myVisibility;
  private final RbsDeclarationType myDeclarationType;
  private final RbsContainerSymbol myContainer;
  private final @NlsSafe String myName;
  /**
   * Optional sugar symbol the method comes from; only an RbsAttributeSymbol here changes the
   * computed type signatures.
   */
  private final @Nullable RbsSyntacticSugarSymbol myOriginalDeclaration;

  public RbsMethodSymbol(@NotNull RbsVisibility visibility,
                         @NotNull RbsDeclarationType declarationType,
                         @NotNull RbsContainerSymbol container,
                         @NotNull @NlsSafe String name) {
    // Delegates with no original declaration, so no attribute signature is ever added for such a
    // symbol.
    this(visibility, declarationType, container, name, null);
  }

  public RbsMethodSymbol(@NotNull RbsVisibility visibility,
                         @NotNull RbsDeclarationType declarationType,
                         @NotNull RbsContainerSymbol container,
                         @NotNull @NlsSafe String name,
                         @Nullable RbsSyntacticSugarSymbol originalDeclaration) {
    myVisibility = visibility;
    myDeclarationType = declarationType;
    myContainer = container;
    myName = name;
    myOriginalDeclaration = originalDeclaration;
  }

  @Override
  public @NotNull Pointer<RbsMethodSymbol> createPointer() {
    // The pointer holds this very instance instead of re-resolving the symbol when dereferenced.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    RbsMethodSymbol symbol = (RbsMethodSymbol)o;
    // Only declaration type, container and name are compared, so symbols differing just in
    // visibility or original declaration are equal. They share one cache entry and one visited-set
    // slot.
    return myDeclarationType == symbol.myDeclarationType &&
           myContainer.equals(symbol.myContainer) &&
           myName.equals(symbol.myName);
  }

  public @NotNull Fqn getContainerFqn() {
    return myContainer.getFqn();
  }

  public @NotNull RbsContainerSymbol getContainerSymbol() {
    return myContainer;
  }

  public @NotNull RbsDeclarationType getDeclarationType() {
    return myDeclarationType;
  }

  public @NotNull @NlsSafe String getName() {
    return myName;
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    // The all-project scope lets declarations be found in any project or library file, whatever
    // scope the caller works in.
    SearchScope maximalSearchScope = GlobalSearchScope.allScope(project);
    // Each declaration found becomes one navigation target; sorting by natural order keeps the
    // returned list in a stable order.
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, maximalSearchScope, this).stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  public @Nullable RbsSyntacticSugarSymbol getOriginalDeclaration() {
    return myOriginalDeclaration;
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    // The message pointer delays the bundle lookup until the supplier is actually called.
    @Nls Supplier<String> shortDescriptionSupplier = RbsBundle.messagePointer(
      "rbs.model.method.shortDescription",
      myName
    );
    @Nls Supplier<String> longDescriptionSupplier = () -> {
      // The container's long description is decapitalized so it can sit mid-sentence inside this
      // method's description.
      String containerDescription = TextUtil.decapitalize(myContainer.getPresentation().longDescription());
      return RbsBundle.message("rbs.model.method.longDescription", myName, containerDescription);
    };
    // Only PUBLIC_VISIBILITY gets the public icon and plain descriptions; every other visibility
    // value is shown as private.
    if (myVisibility == RbsVisibility.PUBLIC_VISIBILITY) {
      return new SymbolPresentation(
        RbsIcons.RBS_PUBLIC_METHOD_ICON,
        myName,
        shortDescriptionSupplier,
        longDescriptionSupplier
      );
    }
    else {
      // The prefix is resolved once, eagerly; each description supplier then puts it and a space
      // before the decapitalized text.
      String prefix = RbsBundle.message("rbs.model.descriptions.private.prefix") + " ";
      return new SymbolPresentation(
        RbsIcons.RBS_PRIVATE_METHOD_ICON,
        myName,
        () -> prefix + TextUtil.decapitalize(shortDescriptionSupplier.get()),
        () -> prefix + TextUtil.decapitalize(longDescriptionSupplier.get())
      );
    }
  }

  /**
   * Index walks and alias resolution make this slow, so it belongs off the UI thread, though no
   * assertion enforces that.
   */
  @RequiresBackgroundThread(generateAssertion = false)
  public @NotNull List<RbsMethodTypeSignature> getMethodTypeSignatures(@NotNull Project project, @NotNull SearchScope searchScope) {
    // The cache is keyed by symbol, so it relies on equals and hashCode using only type, container
    // and name.
    Cache<@NotNull Symbol, @NotNull List<RbsMethodTypeSignature>> cache
      = RbsSymbolsCache.getInstance(project, searchScope).getMethodTypeSignatures();
    List<RbsMethodTypeSignature> cachedTypeSignatures = cache.getIfPresent(this);
    if (cachedTypeSignatures != null) {
      return cachedTypeSignatures;
    }
    // On a miss the signatures are computed once and stored, and later calls with an equal symbol
    // in the same scope reuse them.
    List<RbsMethodTypeSignature> typeSignatures = getMethodTypeSignaturesImpl(project, searchScope);
    cache.put(this, typeSignatures);
    return typeSignatures;
  }

  public @NotNull RbsVisibility getVisibility() {
    return myVisibility;
  }

  @Override
  public int hashCode() {
    // The hash combines exactly the fields compared in equals, keeping the two consistent.
    int result = myDeclarationType.hashCode();
    result = 31 * result + myContainer.hashCode();
    result = 31 * result + myName.hashCode();
    return result;
  }

  @Override
  public @NotNull String toString() {
    // All five fields are printed, including visibility and original declaration, which equals
    // ignores.
    return String.format(
      "RbsMethodSymbol{" +
      "myVisibility=%s, " +
      "myDeclarationType=%s, " +
      "myContainer=%s, " +
      "myName='%s', " +
      "myOriginalDeclaration=%s" +
      '}',
      myVisibility,
      myDeclarationType,
      myContainer,
      myName,
      myOriginalDeclaration
    );
  }

  private @NotNull List<RbsMethodTypeSignature> getMethodTypeSignaturesImpl(@NotNull Project project,
                                                                            @NotNull SearchScope searchScope) {
    // Each top-level computation starts with an empty visited set, so cycle tracking never leaks
    // between calls.
    return getMethodTypeSignaturesImpl(project, searchScope, new HashSet<>());
  }

  private @NotNull List<RbsMethodTypeSignature> getMethodTypeSignaturesImpl(@NotNull Project project,
                                                                            @NotNull SearchScope searchScope,
                                                                            @NotNull Set<Symbol> visited) {
    // stops endless recursion through cyclic aliases
    if (!visited.add(this)) {
      // A symbol already on the alias chain contributes nothing. For aliases a to b and b to a, a
      // resolves b, b resolves a, and a returns empty.
      return Collections.emptyList();
    }
    // The LinkedHashSet drops repeated signatures from several declarations or alias paths while
    // keeping the order they were found in.
    Collection<RbsMethodTypeSignature> typeSignatures = new LinkedHashSet<>();
    // Declarations are matched by this symbol's declaration type, container FQN and name within
    // the given scope.
    RbsMethodDeclarationNameIndex.getInstance()
      .processElements(
        project,
        searchScope,
        myDeclarationType,
        getContainerFqn(),
        myName,
        stubElement -> {
          // Checking cancellation per element lets a long index walk or deep alias chain be
          // interrupted.
          ProgressManager.checkCanceled();
          if (stubElement instanceof RbsMethodDeclarationElement methodDeclaration) {
            typeSignatures.addAll(methodDeclaration.getMethodTypeSignatures());
          }
          else if (stubElement instanceof RbsAliasDeclarationElement aliasDeclaration) {
            // An alias without a target name is skipped, as is one whose target does not resolve.
            Optional.ofNullable(aliasDeclaration.getTargetMethodName())
              .map(name -> {
                // A singleton alias resolves its target on the singleton of the container; any
                // other alias resolves it on the container itself.
                if (aliasDeclaration.getDeclarationType() == RbsDeclarationType.SINGLETON_DECLARATION) {
                  return RbsResolveUtil.resolveMethodName(
                    project,
                    searchScope,
                    new RbsSingletonSymbol(myContainer),
                    name
                  );
                }
                return RbsResolveUtil.resolveMethodName(
                  project,
                  searchScope,
                  myContainer,
                  name
                );
              })
              .map(target -> {
                // The recursion passes along the same visited set, which is what makes the cycle
                // check work across alias hops.
                return target.getMethodTypeSignaturesImpl(project, searchScope, visited);
              })
              .ifPresent(typeSignatures::addAll);
          }
          // Returning true keeps the index processing every matching element.
          return true;
        }
      );
    if (myOriginalDeclaration instanceof RbsAttributeSymbol attribute) {
      RbsTypeSignature attributeTypeSignature = attribute.getTypeSignature(project, searchScope);
      // A name ending in "=" is taken as the attribute writer. For example, "count=" gets a writer
      // signature and "count" a reader one.
      if (!myName.endsWith("=")) {
        typeSignatures.add(RbsMethodTypeSignature.forAttributeReader(attributeTypeSignature));
      }
      else {
        typeSignatures.add(RbsMethodTypeSignature.forAttributeWriter(attributeTypeSignature));
      }
    }
    // The unmodifiable copy is what gets cached and returned, so callers cannot alter a shared
    // cached list.
    return List.copyOf(typeSignatures);
  }
}
