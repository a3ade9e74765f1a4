// Stand-in for the Ruby plugin's RubyClassSymbolDataProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;

/** Adds superclasses of classes (e.g. declared in signatures). */
public interface RubyClassSymbolDataProvider {
  ExtensionPointName<RubyClassSymbolDataProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyClassSymbolDataProvider");

  @NotNull Set<RubyClassSymbol> getSuperclassSymbols(@NotNull Project project, @NotNull SearchScope searchScope,
                                                     @NotNull RubyClassSymbol symbol);
}
