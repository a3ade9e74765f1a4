// Stand-in for the Ruby plugin's RTypeUtilCore: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

public final class RTypeUtilCore {
  private RTypeUtilCore() {
  }

  /** The class (or singleton class) whose instance the type is. */
  public static @Nullable Symbol getBirthTypeSymbol(@Nullable RType type) {
    RSymbolType symbolType = RTypeUtil.extractSymbolType(type);
    return symbolType == null ? null : symbolType.getSymbol();
  }

  public static boolean isNotEmpty(@Nullable RType type) {
    return type != null && type != REmptyType.INSTANCE && !(type instanceof RUnionType union && union.getTypes().isEmpty());
  }

  public static boolean isArrayType(@Nullable RType type) {
    Symbol symbol = getBirthTypeSymbol(type);
    return symbol != null && symbol.getFQNWithNesting().getFullPath().equals("Array");
  }
}
