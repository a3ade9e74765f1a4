// Stand-in for the Ruby plugin's link of its own-reference providers to the platform's reference service.
package org.jetbrains.plugins.ruby.model.psi.reference;

import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import standin.OwnReferences;

import java.util.Collection;

/** The references the registered {@link PsiOwnSymbolReferenceProvider}s give for the element. */
public final class PsiOwnSymbolReferences implements OwnReferences {
  @Override
  public @NotNull Collection<? extends PsiSymbolReference> getOwnReferences(@NotNull PsiElement element) {
    return ExtensionsKt.getSymbolReferences(element, PsiSymbolReference.class);
  }
}
