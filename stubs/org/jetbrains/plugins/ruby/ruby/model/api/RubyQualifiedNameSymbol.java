// Stand-in for the Ruby plugin's RubyQualifiedNameSymbol: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.api;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/** A class, module or constant: named by an FQN. */
public interface RubyQualifiedNameSymbol extends RubySymbol {
  @NotNull FQN getFqn();

  @Override
  default @NotNull String getName() {
    return getFqn().getShortName();
  }
}
