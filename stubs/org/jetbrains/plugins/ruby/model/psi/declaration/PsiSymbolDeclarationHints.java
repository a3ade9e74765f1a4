// Stand-in for the Ruby plugin's PsiSymbolDeclarationHints: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.psi.declaration;

import com.intellij.model.Symbol;

import org.jetbrains.annotations.NotNull;

/** Narrows the declarations asked for. */
@FunctionalInterface
public interface PsiSymbolDeclarationHints {
  PsiSymbolDeclarationHints NO_HINTS = symbol -> true;

  boolean acceptsSymbol(@NotNull Symbol symbol);

  static @NotNull PsiSymbolDeclarationHints symbolClassHint(@NotNull Class<? extends Symbol> symbolClass) {
    return symbolClass::isInstance;
  }

  static @NotNull PsiSymbolDeclarationHints symbolHint(@NotNull Symbol target) {
    return target::equals;
  }
}
