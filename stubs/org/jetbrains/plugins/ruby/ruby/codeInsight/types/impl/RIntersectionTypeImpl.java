// Stand-in for the Ruby plugin's RIntersectionTypeImpl: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RIntersectionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public final class RIntersectionTypeImpl extends RTypeBase implements RIntersectionType {
  private final List<RType> myTypes;

  private RIntersectionTypeImpl(@NotNull List<RType> types) {
    myTypes = types;
  }

  /** The intersection of the types (nested ones flattened, duplicates dropped); a single type stays itself. */
  public static @NotNull RType create(@NotNull Collection<? extends RType> types) {
    LinkedHashSet<RType> flat = new LinkedHashSet<>();
    for (RType type : types) {
      if (type instanceof RIntersectionType intersection) flat.addAll(intersection.getTypes());
      else flat.add(type);
    }
    if (flat.isEmpty()) return REmptyType.INSTANCE;
    return flat.size() == 1 ? flat.iterator().next() : new RIntersectionTypeImpl(List.copyOf(flat));
  }

  @Override
  public @NotNull List<RType> getTypes() {
    return myTypes;
  }

  @Override
  public @NotNull String getName() {
    return myTypes.stream().map(RType::getName).collect(Collectors.joining(" & "));
  }

  @Override
  public @NotNull String getPresentableName() {
    return myTypes.stream().map(RType::getPresentableName).collect(Collectors.joining(" & "));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RIntersectionTypeImpl other && myTypes.equals(other.myTypes);
  }

  @Override
  public int hashCode() {
    return myTypes.hashCode();
  }
}
