/*
 * Describes the declaration of a named parameter inside an RBS proc type. The declaration points
 * at the parameter element and marks its variable name. That name's range relative to the
 * parameter element serves both navigation and the declaration range. The symbol is rebuilt on
 * each call from the enclosing proc type and the stored name, always as a positional parameter.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration;

import com.intellij.lang.ruby.rbs.model.impl.RbsParameterSymbol;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.api.RbsProcType;
import com.intellij.ruby.rbs.common.psi.api.RbsVarName;
import com.intellij.ruby.rbs.common.psi.data.RbsParameterType;
import com.intellij.ruby.rbs.common.psi.mixin.RbsParamMixin;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

final class RbsParameterSymbolDeclaration implements RbsPsiSymbolDeclaration {

  /**
   * A parameter without a variable name yields the empty range. Otherwise, a parameter starting at
   * offset 40 with its name at 48..51 gives 8..11.
   */
  final static private Function<RbsParamMixin, TextRange> RANGE_IN_ELEMENT_SUPPLIER = element -> {
    RbsVarName identifier = element.getVarName();
    if(identifier == null) {
      return TextRange.EMPTY_RANGE;
    }

    return identifier.getTextRange().shiftLeft(element.getTextRange().getStartOffset());
  };

  /**
   * The enclosing proc type that owns the symbol; the parameter element only supplies the range.
   */
  @NotNull private final RbsProcType myParent;
  @NotNull private final RbsParamMixin myElement;
  /**
   * The name supplied by the constructor's caller; the symbol is keyed by it, not by text read
   * back from the variable name element.
   */
  @NotNull private final String myName;

  RbsParameterSymbolDeclaration(@NotNull RbsProcType parent, @NotNull RbsParamMixin element, @NotNull String name) {
    myParent = parent;
    myElement = element;
    myName = name;
  }

  @Override
  public @NotNull PsiElement getDeclaringElement() {
    return myElement;
  }

  @Override
  public @NotNull NavigationTarget getNavigationTarget() {
    PsiElementNavigationTarget<RbsParamMixin> navigationTarget =
      new PsiElementNavigationTarget<>(myElement, RANGE_IN_ELEMENT_SUPPLIER,
                                       TargetPresentationUtil.createTargetPresentation(getSymbol(), myElement));
    // Styled as an identifier, whereas container type variables use constant styling.
    navigationTarget.setLinkTextAttributes(RubyHighlighter.IDENTIFIER);
    return navigationTarget;
  }

  @Override
  public @NotNull TextRange getRangeInDeclaringElement() {
    return RANGE_IN_ELEMENT_SUPPLIER.apply(myElement);
  }

  @Override
  public @NotNull RbsParameterSymbol getSymbol() {
    // The parameter kind is fixed to positional, whatever the form of the parameter element.
    return new RbsParameterSymbol(myParent, RbsParameterType.POSITIONAL_PARAMETER, myName);
  }

}
