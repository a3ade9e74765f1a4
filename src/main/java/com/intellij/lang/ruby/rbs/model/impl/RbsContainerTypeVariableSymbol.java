/*
 * models one type parameter of an RBS container declaration, identified by the declaration element
 * plus an index into its type parameter list. Name, default type, upper bound, variance and the
 * unchecked flag are not stored: each getter re-reads element.getTypeParameters() at that index,
 * so they follow the current PSI and throw if the entry there is null. Equality and hashing use
 * the element and the index together. Pointers wrap a smart pointer to the element, and a symbol
 * rebuilt from a pointer keeps that pointer so it can hand it out again. The presentation asks the
 * container symbol for its description only when the long description is requested.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeParameter;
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

public final class RbsContainerTypeVariableSymbol implements RbsTypeVariableSymbol, NavigatableSymbol, PresentableSymbol {
  private final RbsContainerDeclarationElement myElement;
  private final int myTypeVariableIndex;
  /**
   * null for symbols made through the public constructor; only the restore function in
   * createPointer passes a non-null pointer here.
   */
  private final @Nullable Pointer<RbsContainerTypeVariableSymbol> myPointer;

  public RbsContainerTypeVariableSymbol(@NotNull RbsContainerDeclarationElement element, int typeVariableIndex) {
    this(element, typeVariableIndex, null);
  }
  
  private RbsContainerTypeVariableSymbol(@NotNull RbsContainerDeclarationElement element, int typeVariableIndex, @Nullable Pointer<RbsContainerTypeVariableSymbol> pointer) {
    myElement = element;
    myTypeVariableIndex = typeVariableIndex;
    myPointer = pointer;
  }

  @Override
  public @NotNull Pointer<RbsContainerTypeVariableSymbol> createPointer() {
    // a symbol restored from a pointer hands back that same pointer
    if (myPointer != null) {
      return myPointer;
    }
    // copied to a local so the lambda captures just the int and not this symbol, which would keep
    // the element strongly reachable from the pointer.
    int typeVariableIndex = myTypeVariableIndex;
    // on dereference the smart pointer restores the element, and the lambda gets both the element
    // and this pointer, so the restored symbol returns the same pointer from createPointer.
    return Pointer.uroborosPointer(
      SmartPointerManager.createPointer(myElement),
      (element, pointer) -> new RbsContainerTypeVariableSymbol(element, typeVariableIndex, pointer)
    );
  }
  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    RbsContainerTypeVariableSymbol other = (RbsContainerTypeVariableSymbol)obj;
    // the same declaration yields one symbol per parameter, e.g. indices 0 and 1 on one element
    // are different symbols, while two symbols built for index 0 are equal.
    return myElement.equals(other.myElement)
           && myTypeVariableIndex == other.myTypeVariableIndex;
  }

  /**
   * looks up the symbol registered for the declaration element; null when the element has none,
   * the same case getPresentation handles.
   */
  public @Nullable RbsContainerSymbol getContainerSymbol() {
    return ExtensionsKt.getSymbol(myElement, RbsContainerSymbol.class);
  }

  @Override
  public @Nullable RbsTypeSignature getDefaultType() {
    // requireNonNull turns a null entry at this index into a NullPointerException rather than
    // returning a null default.
    return Objects.requireNonNull(myElement.getTypeParameters().get(myTypeVariableIndex)).defaultType();
  }

  public @NotNull RbsContainerDeclarationElement getElement() {
    return myElement;
  }

  @Override
  public @NlsSafe @NotNull String getName() {
    RbsTypeParameter typeParameter = Objects.requireNonNull(myElement.getTypeParameters().get(myTypeVariableIndex));
    return typeParameter.name();
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    GlobalSearchScope scope = GlobalSearchScope.allScope(project);
    // collects every declaration of this symbol across the whole project, maps each to its
    // navigation target and sorts them by the targets' natural order.
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, scope, this).stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    String name = getName();
    Supplier<@Nls String> shortDescriptionSupplier = RbsBundle.messagePointer("rbs.model.type.variable.shortDescription", name);
    RbsContainerSymbol containerSymbol = ExtensionsKt.getSymbol(myElement, RbsContainerSymbol.class);
    // without a container symbol there is nothing to describe the parameter against, so the
    // presentation carries only the short description.
    if (containerSymbol == null) {
      return new SymbolPresentation(RbsIcons.RBS_TYPE_VARIABLE_ICON, name, shortDescriptionSupplier);
    }
    // built lazily: the container's presentation is only computed when the long description is
    // asked for, and its text is decapitalized to fit inside the message.
    Supplier<@Nls String> longDescriptionSupplier = () -> {
      @Nls String presentableContainerSymbolType = TextUtil.decapitalize(containerSymbol.getPresentation().longDescription());
      return RbsBundle.message("rbs.model.type.variable.longDescription", name, presentableContainerSymbolType);
    };
    return new SymbolPresentation(RbsIcons.RBS_TYPE_VARIABLE_ICON, name, shortDescriptionSupplier, longDescriptionSupplier);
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
    // consistent with equals, e.g. an element hash of h and index 2 gives 31 * h + 2.
    return 31 * myElement.hashCode() + myTypeVariableIndex;
  }

  @Override
  public boolean isUnchecked() {
    return Objects.requireNonNull(myElement.getTypeParameters().get(myTypeVariableIndex)).isUnchecked();
  }
}
