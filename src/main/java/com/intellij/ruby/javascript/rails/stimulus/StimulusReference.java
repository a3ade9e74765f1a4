/*
 * Base class for references from a Stimulus data string in a view. It fixes the reference range
 * and leaves resolution to subclasses through multiResolveInner. The range is the string's
 * content, or the whole element when it is not a string literal. That range is expressed relative
 * to the element that carries the reference, which may differ from the string itself.
 */
package com.intellij.ruby.javascript.rails.stimulus;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

/** A reference from a Stimulus {@code data} string in a Rails view to a controller, or its action, target or value. */
public abstract class StimulusReference extends PsiReferenceBase.Poly<PsiElement> {
  protected StimulusReference(@NotNull PsiElement referenceElement, @NotNull PsiElement stringOrSymbol) {
    super(referenceElement, contentRange(referenceElement, stringOrSymbol), false);
  }

  private static @NotNull TextRange contentRange(@NotNull PsiElement referenceElement, @NotNull PsiElement stringOrSymbol) {
    TextRange range = stringOrSymbol instanceof RStringLiteral string ? RubyPsiUtil.getContentTextRangeInElement(string)
                                                                      : TextRange.from(0, stringOrSymbol.getTextLength());
    // Shifts the range by the string's offset inside the reference element. For example, content
    // at 1..6 in a string that starts 10 characters into the reference element becomes 11..16.
    return range.shiftRight(stringOrSymbol.getTextRange().getStartOffset() - referenceElement.getTextRange().getStartOffset());
  }

  protected abstract ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode);

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    return multiResolveInner(incompleteCode);
  }
}
