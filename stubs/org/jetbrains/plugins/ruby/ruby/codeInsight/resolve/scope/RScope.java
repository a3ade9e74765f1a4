// Stand-in for the Ruby plugin's block scope (numbered parameters): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public interface RScope {
  /** The numbered parameters ({@code _1}, {@code _2}... or {@code it}) a block without declared parameters uses. */
  @NotNull List<String> getNumberedParameters(@NotNull RCodeBlock block);
}
