/*
 * Models one type variable declared on an RBS method member, identified by the member element plus
 * two indices: which method type of the member and which type parameter within it. The name and
 * upper bound are read from the element on every call rather than stored. createPointer wraps the
 * element in a smart pointer and rebuilds the symbol with the same indices, handing the pointer to
 * the rebuilt symbol so that it reuses it. Navigation gathers declarations over the whole project
 * scope, and the presentation borrows the owning method symbol's description when one is found.
 */
package com.intellij.lang.ruby.rbs.model.impl;

import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodMember;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodType;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeParameter;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVariance;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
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

public final class RbsMethodTypeVariableSymbol implements RbsTypeVariableSymbol, NavigatableSymbol, PresentableSymbol {

  private final @NotNull RbsMethodMember myElement;
  /**
   * Position of the method type among the member's signatures; it is not range-checked here, so a
   * stale index fails in List.get.
   */
  private final int myMethodTypeIndex;
  /**
   * Position of the type parameter within the chosen method type; like the index above, it is not
   * range-checked.
   */
  private final int myTypeVariableIndex;

  /**
   * Null for symbols built through the public constructor; set only on symbols rebuilt by the
   * pointer created in createPointer.
   */
  private final @Nullable Pointer<RbsMethodTypeVariableSymbol> myPointer;

  public RbsMethodTypeVariableSymbol(final @NotNull RbsMethodMember element,
                                     final int methodTypeIndex,
                                     final int typeVariableIndex) {
    this(element, methodTypeIndex, typeVariableIndex, null);
  }

  /**
   * Used only by the pointer's factory lambda, so that a restored symbol keeps the pointer that
   * produced it.
   */
  private RbsMethodTypeVariableSymbol(final @NotNull RbsMethodMember element,
                                      final int methodTypeIndex,
                                      final int typeVariableIndex,
                                      final @Nullable Pointer<RbsMethodTypeVariableSymbol> pointer) {
    myElement = element;
    myMethodTypeIndex = methodTypeIndex;
    myTypeVariableIndex = typeVariableIndex;
    myPointer = pointer;
  }

  @Override
  public @NotNull Pointer<RbsMethodTypeVariableSymbol> createPointer() {
    // A symbol rebuilt from a pointer hands back that same pointer instead of wrapping its element
    // again.
    if (myPointer != null) {
      return myPointer;
    }
    // Copying the indices into locals lets the lambda capture two ints instead of this, so the
    // pointer does not keep this symbol alive.
    final int methodTypeIndex = myMethodTypeIndex;
    final int typeVariableIndex = myTypeVariableIndex;
    // The factory receives the pointer itself, which is stored in the new symbol; the element is
    // held through a smart PSI pointer, so it can survive PSI changes.
    return Pointer.uroborosPointer(
      SmartPointerManager.createPointer(myElement),
      (element, pointer) -> new RbsMethodTypeVariableSymbol(element, methodTypeIndex, typeVariableIndex, pointer)
    );
  }

  @Override
  public boolean equals(final @Nullable Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    final var other = (RbsMethodTypeVariableSymbol)obj;
    // Must stay consistent with hashCode, which mixes in the same three values.
    return myElement.equals(other.myElement) &&
           myMethodTypeIndex == other.myMethodTypeIndex &&
           myTypeVariableIndex == other.myTypeVariableIndex;

  }

  @Override
  public @Nullable RbsTypeSignature getDefaultType() {
    // Method type variables here never carry a default type.
    return null;
  }

  public @NotNull RbsMethodDeclarationElement getElement() {
    return myElement;
  }

  /**
   * Returns the first symbol found for the element that is a plain or module method symbol, or
   * null when none is found.
   */
  public @Nullable RbsSymbol getMethodSymbol() {
    return ContainerUtil.find(ExtensionsKt.getSymbols(myElement, RbsSymbol.class),
                              symbol -> symbol instanceof RbsMethodSymbol || symbol instanceof RbsModuleMethodSymbol);
  }

  public int getMethodTypeIndex() {
    return myMethodTypeIndex;
  }

  @Override
  public @NotNull @NlsSafe String getName() {
    // Looks up the signature by myMethodTypeIndex, then its type parameter by myTypeVariableIndex;
    // with indices 1 and 0 it names the first parameter of the second signature.
    return myElement.getMethodTypeSignatures().get(myMethodTypeIndex).getTypeParameters().get(myTypeVariableIndex).name();
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(final @NotNull Project project) {
    // Searches all project scope, whatever scope the caller works in.
    final SearchScope maximalSearchScope = GlobalSearchScope.allScope(project);
    // Sorting the targets gives callers a stable order between runs.
    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, maximalSearchScope, this)
      .stream()
      .map(NavigatablePsiSymbolDeclaration::getNavigationTarget)
      .sorted()
      .toList();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    final String name = getName();
    final Supplier<@Nls String> shortDescriptionSupplier =
      RbsBundle.messagePointer("rbs.model.type.variable.shortDescription", name);
    // A long description is offered only when the method symbol is found and presentable; it is
    // built lazily when first requested.
    if (getMethodSymbol() instanceof PresentableSymbol methodSymbol) {
      final @Nls Supplier<String> longDescriptionSupplier = () -> {
        // The method's short description is decapitalized so that it can sit inside the longer
        // message.
        final String methodDescription = TextUtil.decapitalize(methodSymbol.getPresentation().shortDescription());
        return RbsBundle.message("rbs.model.type.variable.longDescription", name, methodDescription);
      };
      return new SymbolPresentation(RbsIcons.RBS_TYPE_VARIABLE_ICON, name, shortDescriptionSupplier, longDescriptionSupplier);
    }
    else {
      return new SymbolPresentation(RbsIcons.RBS_TYPE_VARIABLE_ICON, name, shortDescriptionSupplier);
    }
  }

  public int getTypeVariableIndex() {
    return myTypeVariableIndex;
  }

  @Override
  public @Nullable RbsTypeSignature getUpperBound() {
    // Reads the bound from the element's method type list, not from the signatures that getName
    // uses; a null type parameter entry makes requireNonNull throw.
    final RbsMethodType methodType = myElement.getMethodTypeList().get(myMethodTypeIndex);
    return Objects.requireNonNull(methodType.getTypeParameters().get(myTypeVariableIndex)).upperBound();
  }

  @Override
  public @NotNull RbsVariance getVariance() {
    // Method type variables are always reported as invariant.
    return RbsVariance.INVARIANT;
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier combination of the element hash and the two indices.
    int result = myElement.hashCode();
    result = 31 * result + myMethodTypeIndex;
    result = 31 * result + myTypeVariableIndex;
    return result;
  }

  @Override
  public boolean isUnchecked() {
    // Never reported as unchecked.
    return false;
  }
}
