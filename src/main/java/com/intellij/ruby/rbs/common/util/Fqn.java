/*
 * Immutable value type for RBS qualified names. It parses A::B strings into components plus an
 * absolute flag, rebuilds strings with join, and serialises as that joined string. Factory paths
 * with no components return the shared INVALID. equals counts the absolute flag while
 * isEquivalentTo ignores it, and ordering compares joined strings.
 */
package com.intellij.ruby.rbs.common.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/**
 * Qualified name {@code A::B::C} of an RBS declaration, possibly absolute ({@code ::A::B}).
 * Every empty name is {@link #INVALID}, so it may be compared by identity.
 */
public final class Fqn implements Comparable<Fqn> {
  private static final String SEPARATOR = "::";

  public static final Fqn INVALID = new Fqn(false, List.of());

  private final boolean myAbsolute;
  private final List<String> myComponents;

  private Fqn(boolean absolute, @NotNull List<String> components) {
    myAbsolute = absolute;
    myComponents = components;
  }

  private static @NotNull Fqn create(boolean absolute, @NotNull List<String> components) {
    // Copies into an immutable list, so later changes to the caller's list or subList view cannot
    // reach this name.
    return components.isEmpty() ? INVALID : new Fqn(absolute, List.copyOf(components));
  }

  public static @NotNull Fqn of(@NotNull String qualifiedName) {
    // Empty pieces from the split are dropped. So ::A::B gives absolute [A, B], A::::B gives [A,
    // B], and an input with no names yields INVALID.
    boolean absolute = qualifiedName.startsWith(SEPARATOR);
    List<String> components = new ArrayList<>();
    for (String component : qualifiedName.split(SEPARATOR)) {
      if (!component.isEmpty()) components.add(component);
    }
    return create(absolute, components);
  }

  public static @NotNull Fqn of(@Nullable FQN rubyFqn) {
    return rubyFqn == null ? INVALID : of(rubyFqn.getFullPath());
  }

  /**
   * The name of a Ruby container; top-level code (a file context) has no RBS container.
   */
  public static @NotNull Fqn of(@Nullable FQN rubyFqn, @Nullable PsiElement context) {
    // A PsiFile context yields INVALID whatever rubyFqn holds.
    return context instanceof PsiFile ? INVALID : of(rubyFqn);
  }

  public static @NotNull Fqn concat(@NotNull Fqn parent, @NotNull String name) {
    // Appends name to the parent's joined string and reparses it. An INVALID parent, or a name
    // starting with ::, ignores the parent: concat(of("A"), "B::C") is A::B::C, while
    // concat(of("A"), "::X") is ::X. An absolute parent stays absolute because join keeps its
    // leading ::.
    return parent == INVALID || name.startsWith(SEPARATOR) ? of(name) : of(parent.join() + SEPARATOR + name);
  }

  public @NotNull Fqn split() {
    return this;
  }

  public @NotNull Fqn normalize() {
    // Drops only the absolute flag and shares the same immutable component list.
    return myAbsolute ? new Fqn(false, myComponents) : this;
  }

  public @NotNull Fqn absolute() {
    // INVALID is returned unchanged, so it remains the only empty instance.
    return myAbsolute || this == INVALID ? this : new Fqn(true, myComponents);
  }

  public @NotNull List<String> getComponents() {
    return myComponents;
  }

  public @NotNull String getName() {
    // INVALID has no last component, so an empty string is returned for it.
    return myComponents.isEmpty() ? "" : myComponents.getLast();
  }

  public @NotNull Fqn getParent() {
    // Drops the last component and keeps the flag, so a one-component name such as A or ::A gives
    // INVALID.
    return create(myAbsolute, myComponents.subList(0, Math.max(0, myComponents.size() - 1)));
  }

  public @NotNull String join() {
    return join(false);
  }

  /**
   * @param normalized drop the leading {@code ::} of an absolute name
   */
  public @NotNull String join(boolean normalized) {
    String joined = String.join(SEPARATOR, myComponents);
    // For example, ::A::B joins to ::A::B, or to A::B when normalized is true.
    return myAbsolute && !normalized ? SEPARATOR + joined : joined;
  }

  /**
   * Compares components only, so ::A::B and A::B are equivalent though not equal.
   */
  public boolean isEquivalentTo(@NotNull Fqn other) {
    return myComponents.equals(other.myComponents);
  }

  public boolean isEquivalentTo(@NotNull String qualifiedName) {
    return isEquivalentTo(of(qualifiedName));
  }

  public static void serialize(@NotNull Fqn fqn, @NotNull DataOutput out) throws IOException {
    // Writes the joined form including any leading ::, so deserialize restores the absolute flag
    // as well. writeUTF fails for strings whose encoded form exceeds 65535 bytes.
    out.writeUTF(fqn.join());
  }

  public static @NotNull Fqn deserialize(@NotNull DataInput in) throws IOException {
    return of(in.readUTF());
  }

  @Override
  public int compareTo(@NotNull Fqn other) {
    // Orders by joined string, so ::A and A differ here and are also unequal under equals.
    return join().compareTo(other.join());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Fqn fqn && myAbsolute == fqn.myAbsolute && myComponents.equals(fqn.myComponents);
  }

  @Override
  public int hashCode() {
    // Mixes the absolute flag into the hash so that it agrees with equals.
    return myComponents.hashCode() * 31 + (myAbsolute ? 1 : 0);
  }

  @Override
  public String toString() {
    return join();
  }
}
