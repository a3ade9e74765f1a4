// Stand-in for the Ruby plugin's collection types (Array and tuples; stand-in's own class): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.openapi.util.Pair;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyVariance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionType;

public final class RCollectionTypeImpl extends RSymbolTypeImpl implements RCollectionType {
  private final List<RType> myElementTypes;

  public RCollectionTypeImpl(@NotNull Symbol symbol, @NotNull List<RType> elementTypes) {
    super(symbol, List.of(Pair.create(RubyVariance.COVARIANT, RUnionTypeImpl.create(elementTypes))));
    myElementTypes = List.copyOf(elementTypes);
  }

  @Override
  public @NotNull List<RType> getElementTypes() {
    return myElementTypes;
  }

  @Override
  public @NotNull RType getEachType() {
    return RUnionTypeImpl.create(myElementTypes);
  }
}
