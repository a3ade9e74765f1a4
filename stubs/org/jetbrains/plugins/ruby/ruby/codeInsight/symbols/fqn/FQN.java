// Stand-in for the Ruby plugin's FQN: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A qualified name {@code A::B::c}; method and variable names may follow a dot: {@code A::B.foo}. */
public final class FQN {
  public static final FQN INVALID = new FQN(List.of());

  private final List<String> myNames;

  private FQN(@NotNull List<String> names) {
    myNames = List.copyOf(names);
  }

  public static @NotNull FQN of(@NotNull String path) {
    String p = path.startsWith("::") ? path.substring(2) : path;
    if (p.isEmpty()) return INVALID;
    return new FQN(List.of(p.split("::", -1)));
  }

  public static @NotNull FQN of(@NotNull List<String> names) {
    return names.isEmpty() ? INVALID : new FQN(names);
  }

  public @NotNull List<String> asList() {
    return myNames;
  }

  public @NotNull String getShortName() {
    return myNames.isEmpty() ? "" : myNames.get(myNames.size() - 1);
  }

  public @NotNull FQN getParent() {
    return myNames.size() <= 1 ? INVALID : new FQN(myNames.subList(0, myNames.size() - 1));
  }

  public @NotNull String getFullPath() {
    return String.join("::", myNames);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FQN other && myNames.equals(other.myNames);
  }

  @Override
  public int hashCode() {
    return myNames.hashCode();
  }

  @Override
  public String toString() {
    return getFullPath();
  }

  public static final class Builder {
    private Builder() {
    }

    public static @NotNull FQN concat(@NotNull FQN fqn, @NotNull String name) {
      List<String> names = new ArrayList<>(fqn.myNames);
      names.addAll(of(name).myNames);
      return FQN.of(names);
    }

    public static @NotNull FQN concat(@NotNull FQN fqn, @NotNull FQN tail) {
      List<String> names = new ArrayList<>(fqn.myNames);
      names.addAll(tail.myNames);
      return FQN.of(names);
    }
  }
}
