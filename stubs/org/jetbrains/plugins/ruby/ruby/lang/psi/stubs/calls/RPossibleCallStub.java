// Stand-in for the Ruby plugin's RPossibleCallStub: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/** The stub of a call of a persistent call type: the command and the call data. */
public class RPossibleCallStub<T extends RPossibleCall> extends StubBase<T> {
  private final String myCommand;
  private final RubyCallData myCallData;

  public RPossibleCallStub(@Nullable StubElement<?> parent, @NotNull IElementType elementType,
                           @NotNull String command, @NotNull RubyCallData callData) {
    super(parent, elementType);
    myCommand = command;
    myCallData = callData;
  }

  public @NotNull String getCommand() {
    return myCommand;
  }

  public @NotNull RubyCallData getCallData() {
    return myCallData;
  }
}
