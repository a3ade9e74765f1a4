// Stand-in for the Ruby plugin's hash types (stand-in's own class): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.openapi.util.Pair;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyVariance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RHashType;

public final class RHashTypeImpl extends RSymbolTypeImpl implements RHashType {
  private final RType myKeyType;
  private final RType myValueType;

  public RHashTypeImpl(@NotNull Symbol symbol, @NotNull RType keyType, @NotNull RType valueType) {
    super(symbol, List.of(Pair.create(RubyVariance.INVARIANT, keyType), Pair.create(RubyVariance.INVARIANT, valueType)));
    myKeyType = keyType;
    myValueType = valueType;
  }

  @Override
  public @NotNull RType getKeyType() {
    return myKeyType;
  }

  @Override
  public @NotNull RType getValueType() {
    return myValueType;
  }

  @Override
  public @NotNull List<RType> getElementTypes() {
    return List.of(getEachType());
  }

  /** Iterating a hash gives [key, value] pairs. */
  @Override
  public @NotNull RType getEachType() {
    // Gives a fixed empty type here, rather than a type built from the key and value types.
    return REmptyType.INSTANCE;
  }
}
