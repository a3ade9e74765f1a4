// Stand-in for the Ruby plugin's CoreFqns: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn;

public final class CoreFqns {
  public static final FQN OBJECT = FQN.of("Object");
  public static final FQN BASIC_OBJECT = FQN.of("BasicObject");
  public static final FQN MODULE = FQN.of("Module");
  public static final FQN CLASS = FQN.of("Class");

  private CoreFqns() {
  }
}
