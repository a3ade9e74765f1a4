// Stand-in for the Ruby plugin's RubySymbol (a symbol of the new Ruby model): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.api;

import com.intellij.model.Symbol;

import org.jetbrains.annotations.NotNull;

public interface RubySymbol extends Symbol {
  @NotNull String getName();
}
