// Stand-in for the Ruby plugin's ResolveAncestor: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/** An ancestor (superclass or mixed-in module) of a class or module. */
public final class ResolveAncestor {
  private final Symbol mySymbol;

  public ResolveAncestor(@NotNull Symbol symbol) {
    mySymbol = symbol;
  }

  public @NotNull Symbol getSymbol() {
    return mySymbol;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ResolveAncestor other && mySymbol.equals(other.mySymbol);
  }

  @Override
  public int hashCode() {
    return mySymbol.hashCode();
  }
}
