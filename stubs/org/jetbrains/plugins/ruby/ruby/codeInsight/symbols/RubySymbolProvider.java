// Stand-in for the Ruby plugin's RubySymbolProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** Adds symbols the Ruby sources do not declare: found by FQN, as children of a symbol, or as the scope of a file. */
public interface RubySymbolProvider {
  ExtensionPointName<RubySymbolProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubySymbolProvider");

  default @Nullable Symbol findSymbol(@NotNull Symbol anchor, @NotNull FQN fqn, @NotNull TypeSet types, @Nullable PsiElement invocationPoint) {
    return null;
  }

  /** Feeds the extra children of the symbol (with the FQN) to the processor; false when the processor stopped. */
  default boolean processDynamicSymbols(@NotNull Symbol symbol, @Nullable RPsiElement element, @NotNull FQN fqn,
                                        @NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint) {
    return true;
  }

  /** The symbol the top level of the element's file stands for (instead of {@code Object}). */
  default @Nullable Symbol getSymbolScope(@NotNull PsiElement element) {
    return null;
  }
}
