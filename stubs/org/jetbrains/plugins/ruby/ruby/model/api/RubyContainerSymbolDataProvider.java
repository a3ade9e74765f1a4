// Stand-in for the Ruby plugin's RubyContainerSymbolDataProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Adds ancestors and constants of containers (e.g. declared in signatures). */
public interface RubyContainerSymbolDataProvider {
  ExtensionPointName<RubyContainerSymbolDataProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyContainerSymbolDataProvider");

  @NotNull List<RubyContainerSymbolAncestor> ancestors(@NotNull Project project, @NotNull SearchScope searchScope,
                                                       @NotNull RubyContainerSymbol symbol);

  @NotNull List<? extends RubyQualifiedNameSymbol> constants(@NotNull Project project, @NotNull SearchScope searchScope,
                                                             @NotNull RubyContainerSymbol parent);
}
