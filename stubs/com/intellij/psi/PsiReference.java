// Stand-in for the IntelliJ Platform's PsiReference: only what this plugin calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Here getCanonicalText, handleElementRename, bindToElement, isReferenceTo and isSoft have
 * defaults, while the platform declares them abstract.
 */
public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];

  @NotNull PsiElement getElement();

  @NotNull TextRange getRangeInElement();

  @Nullable PsiElement resolve();

  default @NotNull String getCanonicalText() {
    return getRangeInElement().substring(getElement().getText());
  }

  default PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    throw new IncorrectOperationException("Rename is not supported by " + getClass().getName());
  }

  default PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("Binding is not supported by " + getClass().getName());
  }

  default boolean isReferenceTo(@NotNull PsiElement element) {
    return getElement().getManager().areElementsEquivalent(resolve(), element);
  }

  default Object @NotNull [] getVariants() {
    return new Object[0];
  }

  default boolean isSoft() {
    return false;
  }

  default @NotNull TextRange getAbsoluteRange() {
    return getRangeInElement().shiftRight(getElement().getTextRange().getStartOffset());
  }
}
