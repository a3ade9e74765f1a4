// Stand-in for the Ruby plugin's RObjectClass (class << self): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RObjectClass extends RContainer {
  /** The name component a singleton class adds to an FQN. */
  String SINGLETON_NAME = "<<singleton>>";

  @Nullable RPsiElement getObject();

  /** The FQN without the singleton class components. */
  static @NotNull FQN makeNonSingletonClassFqn(@NotNull FQN fqn) {
    return FQN.of(fqn.asList().stream().filter(name -> !name.equals(SINGLETON_NAME)).toList());
  }
}
