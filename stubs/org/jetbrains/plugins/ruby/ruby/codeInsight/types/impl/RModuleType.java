// Stand-in for the Ruby plugin's RModuleType (the type of a class or module object itself): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;

/** Its symbol is the singleton class of the class or module. */
public final class RModuleType extends RSymbolTypeImpl {
  public RModuleType(@NotNull Symbol classOrModule) {
    super(classOrModule instanceof SingletonClassSymbol ? classOrModule : new SingletonClassSymbol(classOrModule), List.of());
  }

  @Override
  public @NotNull String getPresentableName() {
    return "singleton(" + super.getPresentableName() + ")";
  }
}
