// Stand-in for the Ruby plugin's PsiOwnSymbolReferenceProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.psi.reference;

import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** Gives the references an element of type {@code T} (the type argument of the implementation) holds itself. */
public interface PsiOwnSymbolReferenceProvider<T extends PsiElement> {
  ExtensionPointName<PsiOwnSymbolReferenceProvider<?>> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.psiOwnSymbolReferenceProvider");

  @NotNull Collection<? extends PsiSymbolReference> getReferences(@NotNull T element);
}
