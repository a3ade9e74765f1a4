// Stand-in for the Ruby plugin's RIdentifier (a local variable or a call without arguments): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

public interface RIdentifier extends RPossibleCall {
  @Override
  @NotNull String getName();
}
