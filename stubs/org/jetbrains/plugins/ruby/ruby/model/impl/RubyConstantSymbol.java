// Stand-in for the Ruby plugin's RubyConstantSymbol: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public final class RubyConstantSymbol extends RubyQualifiedNameSymbolBase {
  public RubyConstantSymbol(@NotNull FQN fqn) {
    super(fqn);
  }
}
