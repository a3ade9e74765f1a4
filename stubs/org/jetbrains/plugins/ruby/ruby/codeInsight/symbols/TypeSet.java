// Stand-in for the Ruby plugin's TypeSet: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class TypeSet {
  public static final TypeSet EMPTY = new TypeSet(Set.of());

  private final Set<Type> myTypes;

  private TypeSet(@NotNull Set<Type> types) {
    myTypes = types;
  }

  public static @NotNull TypeSet of(@NotNull Type @NotNull ... types) {
    return new TypeSet(Set.of(types));
  }

  public boolean contains(@NotNull Type type) {
    return myTypes.contains(type);
  }

  public boolean intersects(@NotNull TypeSet other) {
    return myTypes.stream().anyMatch(other::contains);
  }

  @Override
  public String toString() {
    return myTypes.toString();
  }
}
