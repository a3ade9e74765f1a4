// Stand-in for the IntelliJ Platform's PsiReferenceRegistrar: only what this plugin calls.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Collects the providers of contributors with the patterns of the elements they serve. */
public class PsiReferenceRegistrar {
  private final List<Map.Entry<ElementPattern<? extends PsiElement>, PsiReferenceProvider>> myProviders = new ArrayList<>();

  public void registerReferenceProvider(@NotNull ElementPattern<? extends PsiElement> pattern, @NotNull PsiReferenceProvider provider) {
    myProviders.add(Map.entry(pattern, provider));
  }

  /** Stand-in helper: the references of the providers whose pattern accepts the element. */
  public @NotNull List<PsiReference> getReferences(@NotNull PsiElement element) {
    List<PsiReference> result = new ArrayList<>();
    for (var entry : myProviders) {
      ProcessingContext context = new ProcessingContext();
      if (entry.getKey().accepts(element, context)) result.addAll(List.of(entry.getValue().getReferencesByElement(element, context)));
    }
    return result;
  }
}
