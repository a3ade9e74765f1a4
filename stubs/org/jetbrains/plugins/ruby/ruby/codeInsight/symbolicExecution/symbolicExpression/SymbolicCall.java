// Stand-in for the Ruby plugin's SymbolicCall: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.IncomingType;

/** A call as the symbolic execution sees it: name, receiver and argument values. */
public record SymbolicCall(@NotNull String name, @Nullable SymbolicExpression receiver, @NotNull List<SymbolicArgumentInfo> arguments,
                           boolean blockGiven, boolean constant) {
  public @NotNull String getName() {
    return name;
  }

  public @Nullable SymbolicExpression getReceiver() {
    return receiver;
  }

  public @NotNull List<SymbolicArgumentInfo> getArguments() {
    return arguments;
  }

  public boolean isBlockGiven() {
    return blockGiven;
  }

  /** Whether the "call" is a constant read ({@code Foo}). */
  public boolean isConstant() {
    return constant;
  }

  public record SymbolicArgumentInfo(@NotNull IncomingType type, @Nullable String keyName, @NotNull SymbolicExpression expression) {
    public @NotNull IncomingType getType() {
      return type;
    }

    public @Nullable String getKeyName() {
      return keyName;
    }

    public @NotNull SymbolicExpression getExpression() {
      return expression;
    }
  }
}
