// Stand-in for the IntelliJ Platform's ReferenceProvidersRegistry: only what this plugin calls.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The references the providers of the {@code com.intellij.psi.referenceContributor}s of an element's language give it. */
public final class ReferenceProvidersRegistry {
  private static final LanguageExtension<PsiReferenceContributor> CONTRIBUTORS = new LanguageExtension<>("com.intellij.psi.referenceContributor");
  private static final Map<Language, PsiReferenceRegistrar> ourRegistrars = new ConcurrentHashMap<>();

  private ReferenceProvidersRegistry() {
  }

  public static PsiReference @NotNull [] getReferencesFromProviders(@NotNull PsiElement element) {
    PsiReferenceRegistrar registrar = ourRegistrars.computeIfAbsent(element.getLanguage(), language -> {
      PsiReferenceRegistrar r = new PsiReferenceRegistrar();
      for (PsiReferenceContributor contributor : CONTRIBUTORS.allForLanguageOrAny(language)) contributor.registerReferenceProviders(r);
      return r;
    });
    return registrar.getReferences(element).toArray(PsiReference.EMPTY_ARRAY);
  }
}
