// Stand-in for the Ruby plugin's SymbolPsiProcessor: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/** Receives symbols; may name the one it looks for and filter them, so producers can skip the rest. */
@FunctionalInterface
public interface SymbolPsiProcessor {
  /** Returns false to stop. */
  boolean process(@NotNull Symbol symbol);

  default @Nullable String getName() {
    return null;
  }

  default @Nullable Symbol.Filter getFilter() {
    return null;
  }
}
