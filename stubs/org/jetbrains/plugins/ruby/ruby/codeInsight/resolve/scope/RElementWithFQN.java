// Stand-in for the Ruby plugin's RElementWithFQN: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public interface RElementWithFQN {
  @NotNull FQN getFQNWithNesting();
}
