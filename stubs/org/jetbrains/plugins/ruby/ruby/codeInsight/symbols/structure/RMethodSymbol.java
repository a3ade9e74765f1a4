// Stand-in for the Ruby plugin's RMethodSymbol: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

public interface RMethodSymbol extends Symbol {
  /** The parameters; null when unknown. */
  @Nullable List<ArgumentInfo> getArgumentInfos();

  default @NotNull Visibility getVisibility() {
    return Visibility.PUBLIC;
  }
}
