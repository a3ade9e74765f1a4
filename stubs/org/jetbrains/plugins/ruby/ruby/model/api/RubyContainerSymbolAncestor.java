// Stand-in for the Ruby plugin's RubyContainerSymbolAncestor: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.api;

import org.jetbrains.annotations.NotNull;

/** An ancestor of a container: prepended before it or included after it, in the given order. */
public record RubyContainerSymbolAncestor(@NotNull ProcessingGroup group, int order, @NotNull RubyContainerSymbol symbol) {
  public enum ProcessingGroup {
    PREPEND,
    INCLUDE
  }
}
