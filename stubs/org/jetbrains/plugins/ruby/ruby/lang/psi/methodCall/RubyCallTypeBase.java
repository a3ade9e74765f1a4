// Stand-in for the Ruby plugin's RubyCallTypeBase: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

public abstract class RubyCallTypeBase<T> implements RubyCallType<T> {
  private final String myName;

  protected RubyCallTypeBase(@NotNull String name) {
    myName = name;
  }

  @Override
  public final @NotNull String getName() {
    return myName;
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    return true;
  }

  @Override
  public boolean isPersistent() {
    return false;
  }

  @Override
  public String toString() {
    return myName;
  }
}
