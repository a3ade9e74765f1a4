// Stand-in for the Ruby plugin's ArgumentInfo: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** A parameter of a method or block: its name and kind. */
public final class ArgumentInfo {
  public enum Type {
    /** {@code a} */
    SIMPLE,
    /** {@code a = 1} */
    PREDEFINED,
    /** {@code *a} */
    ARRAY,
    /** {@code a:} */
    KEYREQ,
    /** {@code a: 1} */
    NAMED,
    /** {@code **a} */
    HASH,
    /** {@code &a} */
    BLOCK,
    /** a block the method requires */
    BLOCK_REQUIRED,
    /** {@code ...} */
    CAPTURE;

    public boolean isBlock() {
      return this == BLOCK || this == BLOCK_REQUIRED;
    }

    public boolean isPositional() {
      return this == SIMPLE || this == PREDEFINED;
    }

    public boolean isPositionalOrRest() {
      return isPositional() || this == ARRAY;
    }

    public boolean isKeyword() {
      return this == KEYREQ || this == NAMED || this == HASH;
    }
  }

  private final String myName;
  private final Type myType;

  public ArgumentInfo(@NotNull String name, @NotNull Type type) {
    myName = name;
    myType = type;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull Type getType() {
    return myType;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ArgumentInfo info && myName.equals(info.myName) && myType == info.myType;
  }

  @Override
  public int hashCode() {
    return Objects.hash(myName, myType);
  }

  @Override
  public String toString() {
    return myType + " " + myName;
  }
}
