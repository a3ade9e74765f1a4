// Stand-in for the IntelliJ Platform's PsiReferenceContributor: only what this plugin calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

/** Registered as {@code com.intellij.psi.referenceContributor} with the {@code language} of the elements it serves. */
public abstract class PsiReferenceContributor {
  public abstract void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar);
}
