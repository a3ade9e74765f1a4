/*
 * Models one type variable of an RBS type alias declaration, identified by the declaration element
 * plus the variable's position in that element's type parameter list. Name, default type, upper
 * bound, variance and the unchecked flag are each read from that parameter entry on every call,
 * not cached. Navigation targets come from the declaration searcher, and presentation adds a long
 * description only when the element resolves to a type alias symbol.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVariance;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;

public final class RbsTypeAliasTypeVariableSymbol implements RbsTypeVariableSymbol, NavigatableSymbol, PresentableSymbol {

  private final @NotNull RbsTypeDeclarationElement myElement;
  /**
   * Index into myElement.getTypeParameters(); the getters assume it is in range and that the entry
   * there is non-null, otherwise they throw.
   */
  private final int myTypeVariableIndex;

  /**
   * Pointer that recreated this instance; null for symbols built through the public constructor.
   */
  private final @Nullable Pointer<RbsTypeAliasTypeVariableSymbol> myPointer;

  public RbsTypeAliasTypeVariableSymbol(@NotNull RbsTypeDeclarationElement element, int typeVariableIndex) {
    this(element, typeVariableIndex, null);
  }

  private RbsTypeAliasTypeVariableSymbol(@NotNull RbsTypeDeclarationElement element, int typeVariableIndex, @Nullable Pointer<RbsTypeAliasTypeVariableSymbol> pointer) {
    myElement = element;
    myTypeVariableIndex = typeVariableIndex;
    myPointer = pointer;
  }

  @Override
  public @NotNull Pointer<RbsTypeAliasTypeVariableSymbol> createPointer() {
    // Symbols produced by dereferencing a pointer already carry it, so the same pointer is handed
    // back instead of wrapping a new one.
    if (myPointer != null) {
      return myPointer;
    }

    // Copied to a local so the lambda captures only the int, not this, which would keep the symbol
    // and its element strongly reachable from the pointer.
    var index = myTypeVariableIndex;
    // On dereference the smart pointer restores the element, and the factory receives both the
    // element and this pointer, so the rebuilt symbol stores it in myPointer.
    return Pointer.uroborosPointer(
      SmartPointerManager.createPointer(myElement),
      (element, pointer) -> new RbsTypeAliasTypeVariableSymbol(element, index, pointer)
    );
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    RbsTypeAliasTypeVariableSymbol symbol = (RbsTypeAliasTypeVariableSymbol)obj;
    // Identity is element plus index only; the pointer is ignored, so a symbol restored from a
    // pointer equals the one it was created from.
    return myElement.equals(symbol.myElement) && myTypeVariableIndex == symbol.myTypeVariableIndex;
  }

  @Override
  public @Nullable RbsTypeSignature getDefaultType() {
    // requireNonNull turns a missing parameter entry into an immediate NullPointerException.
    return Objects.requireNonNull(myElement.getTypeParameters().get(myTypeVariableIndex)).defaultType();
  }

  public @NotNull RbsTypeDeclarationElement getElement() {
    return myElement;
  }

  @Override
  public @NotNull @NlsSafe String getName() {
    return Objects.requireNonNull(myElement.getTypeParameters().get(myTypeVariableIndex)).name();
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    // Collects declarations across the whole project scope and sorts their targets by natural
    // order so the result order does not depend on search order.
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, GlobalSearchScope.allScope(project), this).stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    String name = getName();
    Supplier<@Nls String> shortDescription = RbsBundle.messagePointer("rbs.model.type.variable.shortDescription", name);

    RbsTypeAliasSymbol typeAliasSymbol = getTypeAliasSymbol();
    // Without a resolvable alias symbol there is no related type to describe, so only the short
    // description is given.
    if (typeAliasSymbol == null) {
      return new SymbolPresentation(RbsIcons.RBS_TYPE_VARIABLE_ICON, name, shortDescription);
    }

    // Computed lazily; the alias's long description is decapitalized so it reads naturally when
    // embedded in the variable's message.
    Supplier<@Nls String> longDescription = () -> {
      String relatedTypeText = TextUtil.decapitalize(typeAliasSymbol.getPresentation().longDescription());
      return RbsBundle.message("rbs.model.type.variable.longDescription", name, relatedTypeText);
    };

    return new SymbolPresentation(RbsIcons.RBS_TYPE_VARIABLE_ICON, name, shortDescription, longDescription);
  }

  public @Nullable RbsTypeAliasSymbol getTypeAliasSymbol() {
    return ExtensionsKt.getSymbol(myElement, RbsTypeAliasSymbol.class);
  }

  public int getTypeVariableIndex() {
    return myTypeVariableIndex;
  }

  @Override
  public @Nullable RbsTypeSignature getUpperBound() {
    return Objects.requireNonNull(myElement.getTypeParameters().get(myTypeVariableIndex)).upperBound();
  }

  @Override
  public @NotNull RbsVariance getVariance() {
    return Objects.requireNonNull(myElement.getTypeParameters().get(myTypeVariableIndex)).variance();
  }

  @Override
  public int hashCode() {
    // Consistent with equals, e.g. element hash 10 and index 2 give 31 * 10 + 2 = 312.
    return 31 * myElement.hashCode() + myTypeVariableIndex;
  }

  @Override
  public boolean isUnchecked() {
    return Objects.requireNonNull(myElement.getTypeParameters().get(myTypeVariableIndex)).isUnchecked();
  }
}
