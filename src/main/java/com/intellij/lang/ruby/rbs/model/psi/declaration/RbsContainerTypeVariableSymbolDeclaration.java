/*
 * Describes the declaration of one type variable of an RBS container declaration element,
 * identified by the element and the variable's position among its module type-parameter
 * identifiers. One shared range function turns that position into the identifier's range relative
 * to the element. Both navigation and the declaration range use it, so they always agree. Each
 * call to getSymbol builds a fresh symbol from the same element and index.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration;

import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;

import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

final class RbsContainerTypeVariableSymbolDeclaration implements RbsPsiSymbolDeclaration {

  /**
   * Maps element and index to the identifier's range in element-local offsets. For example, an
   * element starting at offset 100 with its identifier at 110..111 gives 10..11. The index must
   * lie within the identifier list, and a null entry yields the empty range.
   */
  final static private BiFunction<RbsContainerDeclarationElement, Integer, TextRange> RANGE_IN_ELEMENT_SUPPLIER = (element, index) -> {
    PsiElement moduleTypeParamIdentifier = element.getModuleTypeParamIdentifiers().get(index);
    if(moduleTypeParamIdentifier == null) {
      return TextRange.EMPTY_RANGE;
    }

    return moduleTypeParamIdentifier.getTextRange().shiftLeft(element.getTextRange().getStartOffset());
  };


  @NotNull private final RbsContainerDeclarationElement myElement;
  /**
   * Position of this type variable in the element's type-parameter identifiers, and also what
   * makes up the symbol built by getSymbol.
   */
  private final int myIndex;

  RbsContainerTypeVariableSymbolDeclaration(@NotNull RbsContainerDeclarationElement element, int index) {
    myElement = element;
    myIndex = index;
  }

  @Override
  public @NotNull PsiElement getDeclaringElement() {
    return myElement;
  }

  @Override
  public @NotNull NavigationTarget getNavigationTarget() {
    // The lambda captures myIndex because the navigation target takes a range function of the
    // declaring element alone.
    PsiElementNavigationTarget<RbsContainerDeclarationElement> navigationTarget =
      new PsiElementNavigationTarget<>(myElement, declaringElement -> RANGE_IN_ELEMENT_SUPPLIER.apply(declaringElement, myIndex),
                                       TargetPresentationUtil.createTargetPresentation(getSymbol(), myElement));
    // Links are styled as constants, unlike parameter declarations, which use identifier styling.
    navigationTarget.setLinkTextAttributes(RubyHighlighter.CONSTANT);
    return navigationTarget;
  }

  @Override
  public @NotNull TextRange getRangeInDeclaringElement() {
    return RANGE_IN_ELEMENT_SUPPLIER.apply(myElement, myIndex);
  }

  @Override
  public @NotNull RbsContainerTypeVariableSymbol getSymbol() {
    // A new symbol on every call; it stays equal across calls only as far as the symbol's own
    // equality compares element and index.
    return new RbsContainerTypeVariableSymbol(myElement, myIndex);
  }


}
