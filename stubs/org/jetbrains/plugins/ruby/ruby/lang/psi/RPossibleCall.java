// Stand-in for the Ruby plugin's RPossibleCall: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;

/** An element that may be a method call: calls, identifiers, assignments, yields. */
public interface RPossibleCall extends RExpression {
  /** The name of the called method, if this is a call. */
  @Nullable String getCommand();

  @NotNull List<RPsiElement> getArguments();

  /** The registered call type the call matches, if any. */
  default @Nullable RubyCallType<?> getCallType() {
    return RubyCallTypes.find(this);
  }

  /** The data the call type computes for this call. */
  default <T> T getData(@NotNull RubyCallType<T> callType) {
    return callType.getCallData(this);
  }
}
