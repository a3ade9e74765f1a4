// Stand-in for the Ruby plugin's AnonymousDefiningCallType (Class.new, Module.new, Struct.new): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public final class AnonymousDefiningCallType {
  /** The name component the FQN of an anonymous class or module gets. */
  public static final String ANONYMOUS_NAME = "<anonymous>";

  private AnonymousDefiningCallType() {
  }

  public static boolean isAnonymousFQN(@NotNull FQN fqn) {
    return fqn.asList().stream().anyMatch(name -> name.startsWith(ANONYMOUS_NAME));
  }
}
