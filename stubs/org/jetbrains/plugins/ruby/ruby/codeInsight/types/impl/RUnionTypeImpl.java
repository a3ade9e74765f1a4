// Stand-in for the Ruby plugin's RUnionTypeImpl: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RUnionType;

public final class RUnionTypeImpl extends RTypeBase implements RUnionType {
  private final List<RType> myTypes;

  private RUnionTypeImpl(@NotNull List<RType> types) {
    myTypes = types;
  }

  /** The union of the types (nested unions flattened, duplicates dropped); a single type stays itself. */
  public static @NotNull RType create(@NotNull Collection<? extends RType> types) {
    LinkedHashSet<RType> flat = new LinkedHashSet<>();
    for (RType type : types) {
      if (type instanceof RUnionType union) flat.addAll(union.getTypes());
      else flat.add(type);
    }
    if (flat.isEmpty()) return REmptyType.INSTANCE;
    return flat.size() == 1 ? flat.iterator().next() : new RUnionTypeImpl(List.copyOf(flat));
  }

  @Override
  public @NotNull List<RType> getTypes() {
    return myTypes;
  }

  @Override
  public @NotNull String getName() {
    return myTypes.stream().map(RType::getName).collect(Collectors.joining(" | "));
  }

  @Override
  public @NotNull String getPresentableName() {
    return myTypes.stream().map(RType::getPresentableName).collect(Collectors.joining(" | "));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RUnionTypeImpl other && new LinkedHashSet<>(myTypes).equals(new LinkedHashSet<>(other.myTypes));
  }

  @Override
  public int hashCode() {
    return new LinkedHashSet<>(myTypes).hashCode();
  }
}
