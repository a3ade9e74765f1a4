/*
 * Models one RBS instance variable, identified by its declaration kind, owning container symbol
 * and bare name, and answers the editor's questions about it: equality, navigation, presentation
 * and declared type. Navigation delegates to the shared declaration searcher over the whole
 * project. The type lookup goes through the per-project, per-scope symbols cache, and on a miss
 * scans the instance-variable name index and merges every matching declaration's type into a
 * union. The optional syntactic-sugar origin is carried only for callers and for toString.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerVariableSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSyntacticSugarSymbol;
import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.psi.index.RbsInstanceVariableDeclarationNameIndex;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsVariableDeclarationElement;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;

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

public final class RbsInstanceVariableSymbol implements RbsContainerVariableSymbol, NavigatableSymbol, PresentableSymbol {
  private final @NotNull RbsDeclarationType myDeclarationType;
  private final @NotNull RbsContainerSymbol myContainer;
  private final @NotNull @NlsSafe String myName;
  /**
   * Not part of equals or hashCode, so a symbol derived from a syntactic-sugar declaration equals
   * one built without it.
   */
  private final @Nullable RbsSyntacticSugarSymbol myOriginalDeclaration;

  public RbsInstanceVariableSymbol(@NotNull RbsDeclarationType declarationType, @NotNull RbsContainerSymbol container, @NlsSafe @NotNull String name) {
    this(declarationType, container, name, null);
  }

  public RbsInstanceVariableSymbol(@NotNull RbsDeclarationType declarationType, @NotNull RbsContainerSymbol container, @NlsSafe @NotNull String name, @Nullable RbsSyntacticSugarSymbol originalDeclaration) {
    myDeclarationType = declarationType;
    myContainer = container;
    myName = name;
    myOriginalDeclaration = originalDeclaration;
  }

  @Override
  public @NotNull Pointer<RbsInstanceVariableSymbol> createPointer() {
    // A hard pointer dereferences to this same instance; the symbol holds only final fields and no
    // PSI.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    RbsInstanceVariableSymbol that = (RbsInstanceVariableSymbol)obj;

    // Identity is the triple of declaration type, container and name; two symbols with the same
    // name in different containers differ.
    return myDeclarationType == that.myDeclarationType &&
           myContainer.equals(that.myContainer) &&
           myName.equals(that.myName);
  }

  @Override
  public @NotNull RbsContainerSymbol getContainerSymbol() {
    return myContainer;
  }

  public @NotNull RbsDeclarationType getDeclarationType() {
    return myDeclarationType;
  }

  @Override
  public @NlsSafe @NotNull String getFullName() {
    // Adds Ruby's instance-variable sigil, so name "count" gives "@count" while getName stays
    // "count".
    return "@" + myName;
  }

  @Override
  public @NlsSafe @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    SearchScope maximalSearchScope = GlobalSearchScope.allScope(project);
    // Searches all project and library files regardless of any narrower scope, and sorts the
    // targets so the order is stable between calls.
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, maximalSearchScope, this)
      .stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  public @Nullable RbsSyntacticSugarSymbol getOriginalDeclaration() {
    return myOriginalDeclaration;
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    Supplier<@Nls String> shortDescriptionSupplier =
      RbsBundle.messagePointer("rbs.model.instance.variable.shortDescription", myName);

    // Built lazily, so the container's presentation is only computed if the long description is
    // actually requested.
    Supplier<@Nls String> longDescriptionSupplier = () -> {
      @NlsSafe String decapitalizedContainerDescription = TextUtil.decapitalize(myContainer.getPresentation().longDescription());

      return RbsBundle.message(
        "rbs.model.instance.variable.longDescription",
        myName,
        decapitalizedContainerDescription
      );
    };

    return new SymbolPresentation(RbsIcons.RBS_INSTANCE_VARIABLE_ICON, myName, shortDescriptionSupplier, longDescriptionSupplier);
  }

  @Override
  public @NotNull RbsTypeSignature getTypeSignature(@NotNull Project project, @NotNull SearchScope searchScope) {
    // Results are memoized per symbol in the scope-specific cache, so equal symbols share one
    // entry and getTypeSignatureImpl runs only on a cache miss.
    return RbsSymbolsCache.getInstance(project, searchScope)
      .getTypeSignatures()
      .get(this, k -> getTypeSignatureImpl(project, searchScope));
  }

  @Override
  public int hashCode() {
    int result = myDeclarationType.hashCode();
    result = 31 * result + myContainer.hashCode();
    // Uses the same three fields as equals, keeping the hash contract when symbols are used as
    // cache keys.
    result = 31 * result + myName.hashCode();

    return result;
  }

  @Override
  public @NotNull String toString() {
    return String.format("RbsInstanceVariableSymbol{myDeclarationType=%s, myContainer=%s, myName='%s', myOriginalDeclaration=%s}",
                         myDeclarationType, myContainer, myName, myOriginalDeclaration);
  }

  private @NotNull RbsTypeSignature getTypeSignatureImpl(@NotNull Project project, @NotNull SearchScope searchScope) {
    // Index lookup keyed by declaration type, the container's FQN and the bare name, so
    // attribute-generated and explicit declarations of the same variable are both found.
    Collection<RbsStubBasedPsiElement> elements = RbsInstanceVariableDeclarationNameIndex.getInstance()
      .getElements(project, searchScope, getDeclarationType(), getContainerFqn(), getName());

    // Union of all declared types; untyped when there is no declaration
    return elements
      .stream()
      .<RbsTypeSignature>mapMulti((element, sink) -> {
        // Elements of any other kind contribute nothing; reducing a single type returns it
        // unwrapped, while two declarations typed String and Integer become the union of both.
        if (element instanceof RbsVariableDeclarationElement variableDeclaration) {
          sink.accept(variableDeclaration.getTypeSignature());
        }
        else if (element instanceof RbsAttributeDeclarationElement attributeDeclaration) {
          sink.accept(attributeDeclaration.getTypeSignature());
        }
      })
      .reduce(RbsUnionTypeSignature::of)
      .orElse(RbsKeywordTypeSignature.UNTYPED);
  }
}
