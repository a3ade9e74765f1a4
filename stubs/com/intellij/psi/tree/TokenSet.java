// Stand-in for the IntelliJ Platform's TokenSet: only what this plugin calls.
package com.intellij.psi.tree;

import com.intellij.psi.TokenType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet(Set.of());
  public static final TokenSet ANY = new TokenSet(null);
  public static final TokenSet WHITE_SPACE = create(TokenType.WHITE_SPACE);
  private final Set<IElementType> myTypes;

  private TokenSet(@Nullable Set<IElementType> types) {
    myTypes = types;
  }

  public static @NotNull TokenSet create(IElementType @NotNull ... types) {
    return new TokenSet(new LinkedHashSet<>(Arrays.asList(types)));
  }

  public static @NotNull TokenSet orSet(TokenSet @NotNull ... sets) {
    Set<IElementType> types = new LinkedHashSet<>();
    for (TokenSet set : sets) {
      if (set.myTypes == null) return ANY;
      types.addAll(set.myTypes);
    }
    return new TokenSet(types);
  }

  public static @NotNull TokenSet andSet(@NotNull TokenSet a, @NotNull TokenSet b) {
    if (a.myTypes == null) return b;
    Set<IElementType> types = new LinkedHashSet<>(a.myTypes);
    types.removeIf(t -> !b.contains(t));
    return new TokenSet(types);
  }

  public static @NotNull TokenSet andNot(@NotNull TokenSet a, @NotNull TokenSet b) {
    Set<IElementType> types = new LinkedHashSet<>(a.getTypesSet());
    types.removeIf(b::contains);
    return new TokenSet(types);
  }

  public boolean contains(@Nullable IElementType t) {
    return t != null && (myTypes == null || myTypes.contains(t));
  }

  public IElementType @NotNull [] getTypes() {
    return getTypesSet().toArray(new IElementType[0]);
  }

  private @NotNull Set<IElementType> getTypesSet() {
    return myTypes != null ? myTypes : Set.of(IElementType.enumerate(t -> true));
  }

  @Override
  public String toString() {
    return myTypes == null ? "ANY" : myTypes.toString();
  }
}
