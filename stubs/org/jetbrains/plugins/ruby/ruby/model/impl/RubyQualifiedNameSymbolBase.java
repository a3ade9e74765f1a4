// Stand-in for the Ruby plugin's RubyQualifiedNameSymbolBase (base of the model's class, module and constant symbols): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.impl;

import com.intellij.model.Pointer;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;

abstract class RubyQualifiedNameSymbolBase implements RubyQualifiedNameSymbol {
  private final FQN myFqn;

  RubyQualifiedNameSymbolBase(@NotNull FQN fqn) {
    myFqn = fqn;
  }

  @Override
  public @NotNull FQN getFqn() {
    return myFqn;
  }

  @Override
  public @NotNull Pointer<? extends RubyQualifiedNameSymbolBase> createPointer() {
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && myFqn.equals(((RubyQualifiedNameSymbolBase)o).myFqn);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getClass(), myFqn);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myFqn + ")";
  }
}
