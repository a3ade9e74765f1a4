// Stand-in for the IntelliJ Platform's PsiSymbolReferenceHints: only what this plugin calls.
package com.intellij.model.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiSymbolReferenceHints {
  /** The class the wanted references are instances of. */
  default @NotNull Class<? extends PsiSymbolReference> getReferenceClass() {
    return PsiSymbolReference.class;
  }

  static @NotNull PsiSymbolReferenceHints referenceClassHint(@NotNull Class<? extends PsiSymbolReference> referenceClass) {
    return new PsiSymbolReferenceHints() {
      @Override
      public @NotNull Class<? extends PsiSymbolReference> getReferenceClass() {
        return referenceClass;
      }
    };
  }
}
