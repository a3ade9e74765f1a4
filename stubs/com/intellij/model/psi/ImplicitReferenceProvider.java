// Stand-in for the IntelliJ Platform's ImplicitReferenceProvider: only what this plugin calls.
package com.intellij.model.psi;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A reference that is not in the text, found at an offset of a leaf (e.g. the {@code *} of a wildcard import). */
public interface ImplicitReferenceProvider {
  ExtensionPointName<ImplicitReferenceProvider> EP_NAME = ExtensionPointName.create("com.intellij.psi.implicitReferenceProvider");

  @Nullable PsiSymbolReference getImplicitReference(@NotNull PsiElement element, int offsetInElement);
}
