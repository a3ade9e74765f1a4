// Stand-in for the IntelliJ Platform's PsiSymbolReferenceService: only what this plugin calls.
package com.intellij.model.psi;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import standin.Extensions;
import standin.OwnReferences;

/**
 * References in an element: its own ones (also those host stand-ins give, {@link OwnReferences}) plus those contributed by
 * {@code com.intellij.psi.symbolReferenceProvider}s.
 */
public final class PsiSymbolReferenceService {
  public static final ExtensionPointName<PsiSymbolReferenceProvider> PROVIDER_EP =
    ExtensionPointName.create("com.intellij.psi.symbolReferenceProvider");

  private static final PsiSymbolReferenceService ourInstance = new PsiSymbolReferenceService();

  private PsiSymbolReferenceService() {
  }

  public static @NotNull PsiSymbolReferenceService getService() {
    return ourInstance;
  }

  public <T extends PsiSymbolReference> @NotNull Collection<T> getReferences(@NotNull PsiElement element, @NotNull Class<T> referenceClass) {
    List<PsiSymbolReference> all = new ArrayList<>(element.getOwnReferences());
    for (Object hook : Extensions.instances(OwnReferences.EP_NAME)) all.addAll(((OwnReferences)hook).getOwnReferences(element));
    if (element instanceof PsiExternalReferenceHost host) {
      PsiSymbolReferenceHints hints = PsiSymbolReferenceHints.referenceClassHint(referenceClass);
      // Every registered provider is asked here, whatever host it serves; the platform asks only
      // providers whose registered host language and element class match.
      for (PsiSymbolReferenceProvider provider : PROVIDER_EP.getExtensionList()) {
        all.addAll(provider.getReferences(host, hints));
      }
    }
    List<T> result = new ArrayList<>();
    for (PsiSymbolReference reference : all) {
      if (referenceClass.isInstance(reference)) {
        result.add(referenceClass.cast(reference));
      }
    }
    return result;
  }
}
