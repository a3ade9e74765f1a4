// Stand-in for the IntelliJ Platform's PsiSymbolReference: only what this plugin calls.
package com.intellij.model.psi;

import com.intellij.model.Symbol;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface PsiSymbolReference {
  @NotNull PsiElement getElement();

  @NotNull TextRange getRangeInElement();

  @NotNull Collection<? extends Symbol> resolveReference();

  default boolean resolvesTo(@NotNull Symbol target) {
    return resolveReference().contains(target);
  }

  default @NotNull TextRange getAbsoluteRange() {
    return getRangeInElement().shiftRight(getElement().getTextRange().getStartOffset());
  }

  static @NotNull String getReferenceText(@NotNull PsiSymbolReference reference) {
    return reference.getRangeInElement().substring(reference.getElement().getText());
  }
}
