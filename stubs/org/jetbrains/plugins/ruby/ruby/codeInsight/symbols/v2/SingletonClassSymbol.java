// Stand-in for the Ruby plugin's SingletonClassSymbol: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;

/** The singleton class of a class or module: its class methods. Kind and FQN are those of the origin. */
public final class SingletonClassSymbol extends SymbolImpl {
  private final Symbol myOrigin;

  public SingletonClassSymbol(@NotNull Symbol origin) {
    super(origin.getProject(), origin.getFQNWithNesting().getShortName(), origin.getType(), origin.getParentSymbol(), origin.getPsiElement());
    myOrigin = origin;
  }

  public @NotNull Symbol getOriginSymbol() {
    return myOrigin;
  }

  @Override
  public @NotNull Symbol getSingletonClassSymbol() {
    return this;
  }

  @Override
  public @NotNull org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN getFQNWithNesting() {
    return myOrigin.getFQNWithNesting();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SingletonClassSymbol other && myOrigin.equals(other.myOrigin);
  }

  @Override
  public int hashCode() {
    return myOrigin.hashCode() + 1;
  }
}
