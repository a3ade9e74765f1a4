// Stand-in for the Ruby plugin's RubyCallTypeRegistry: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;

public interface RubyCallTypeRegistry {
  void registerCallType(@NotNull RubyCallType<?> callType);
}
