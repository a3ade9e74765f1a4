// Stand-in for the Ruby plugin's RubySingletonSymbol (the singleton class of a container): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.impl;

import com.intellij.model.Pointer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;

public record RubySingletonSymbol(@NotNull RubyContainerSymbol originalSymbol) implements RubyContainerSymbol {
  public @NotNull RubyContainerSymbol getOriginalSymbol() {
    return originalSymbol;
  }

  @Override
  public @NotNull FQN getFqn() {
    return originalSymbol.getFqn();
  }

  @Override
  public @NotNull Pointer<RubySingletonSymbol> createPointer() {
    return Pointer.hardPointer(this);
  }
}
