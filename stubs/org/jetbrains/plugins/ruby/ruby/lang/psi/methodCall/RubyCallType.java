// Stand-in for the Ruby plugin's RubyCallType: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/**
 * A kind of call recognized by its method name ({@code attr_reader}, {@code pin}...) that computes data of type
 * {@code T} from the call; persistent call types keep their data in the Ruby stubs, where indexers read it.
 */
public interface RubyCallType<T> {
  @NotNull String getName();

  boolean isCompatible(@NotNull RPossibleCall call);

  @NotNull T getCallData(@NotNull RPossibleCall call);

  boolean isPersistent();
}
