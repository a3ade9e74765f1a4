// Stand-in for the Ruby plugin's RFrozenType (the type of a frozen value): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public final class RFrozenType extends RDelegatedType {
  public RFrozenType(@NotNull RType type) {
    super(type);
  }

  public static @NotNull RType clearFrozenStatus(@NotNull RType type) {
    while (type instanceof RFrozenType frozen) type = frozen.getOriginalType();
    return type;
  }
}
