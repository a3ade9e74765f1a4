// Stand-in for the IntelliJ Platform's PsiSymbolReferenceProvider: only what this plugin and the stand-in call.
package com.intellij.model.psi;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** Contributes references into elements of other languages; registered as {@code com.intellij.psi.symbolReferenceProvider}. */
public interface PsiSymbolReferenceProvider {
  @NotNull Collection<? extends PsiSymbolReference> getReferences(@NotNull PsiExternalReferenceHost element,
                                                                 @NotNull PsiSymbolReferenceHints hints);
}
