// Stand-in for the Ruby plugin's PsiSymbolDeclarationService: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.psi.declaration;

import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyParamDefPsiSymbolReferenceProvider;
import org.jetbrains.plugins.ruby.util.TypeArguments;

/** Collects the own declarations of an element: its param-def declaration and those of the {@link PsiOwnSymbolDeclarationProvider}s. */
public final class PsiSymbolDeclarationService {
  private static final PsiSymbolDeclarationService INSTANCE = new PsiSymbolDeclarationService();

  public static @NotNull PsiSymbolDeclarationService getInstance() {
    return INSTANCE;
  }

  public @NotNull Collection<? extends PsiSymbolDeclaration> getDeclarations(@NotNull PsiElement element) {
    return getDeclarations(element, PsiSymbolDeclarationHints.NO_HINTS);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public @NotNull List<PsiSymbolDeclaration> getDeclarations(@NotNull PsiElement element, @NotNull PsiSymbolDeclarationHints hints) {
    List<PsiSymbolDeclaration> result = new ArrayList<>();
    PsiSymbolDeclaration paramDef = RubyParamDefPsiSymbolReferenceProvider.getDeclaration(element);
    if (paramDef != null && hints.acceptsSymbol(paramDef.getSymbol())) result.add(paramDef);
    for (PsiOwnSymbolDeclarationProvider provider : PsiOwnSymbolDeclarationProvider.EP_NAME.getExtensionList()) {
      if (!TypeArguments.of(provider, PsiOwnSymbolDeclarationProvider.class, PsiElement.class).isInstance(element)) continue;
      for (PsiSymbolDeclaration declaration : (Collection<? extends PsiSymbolDeclaration>)provider.getDeclarations(element)) {
        if (hints.acceptsSymbol(declaration.getSymbol())) result.add(declaration);
      }
    }
    return result;
  }

  public <T extends PsiSymbolDeclaration> @NotNull List<T> getDeclarations(@NotNull PsiElement element, @NotNull Class<T> declarationClass) {
    List<T> result = new ArrayList<>();
    for (PsiSymbolDeclaration declaration : getDeclarations(element)) {
      if (declarationClass.isInstance(declaration)) result.add(declarationClass.cast(declaration));
    }
    return result;
  }
}
