// Stand-in helper (not in the Ruby plugin's API): the data persistent call types computed for a call, kept in its stub.
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

public final class RubyCallData {
  private final Map<String, Object> myData;

  /** @param data call type name to its data */
  public RubyCallData(@NotNull Map<String, Object> data) {
    myData = Map.copyOf(data);
  }

  public @NotNull Map<String, Object> asMap() {
    return myData;
  }

  @SuppressWarnings("unchecked")
  public <T> T getData(@NotNull RubyCallType<T> callType) {
    return (T)myData.get(callType.getName());
  }
}
