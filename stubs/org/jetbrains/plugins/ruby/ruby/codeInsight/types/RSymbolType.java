// Stand-in for the Ruby plugin's RSymbolType (instances of a class or module): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.util.Pair;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

public interface RSymbolType extends RType {
  @NotNull Symbol getSymbol();

  /** The generic type arguments with the variance of their type variables. */
  @NotNull List<Pair<RubyVariance, RType>> getTypeArguments();
}
