// Stand-in for the Ruby plugin's REmptyType (no type known): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public final class REmptyType implements RType {
  public static final REmptyType INSTANCE = new REmptyType();

  private REmptyType() {
  }

  @Override
  public @NotNull String getName() {
    return "";
  }

  @Override
  public @NotNull String getPresentableName() {
    return "untyped";
  }

  @Override
  public String toString() {
    return "REmptyType";
  }
}
