/*
 * Exposes RBS-declared global variables to the Ruby model as RubyGlobalVariableSymbol instances,
 * either looked up by name or streamed over the whole scope.
 */
package com.intellij.lang.ruby.rbs.ruby.model.impl.extensions;

import com.intellij.lang.ruby.rbs.model.impl.RbsGlobalVariableSymbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;

public final class RbsRubyGlobalVariableSymbolProvider implements RubyTopLevelSymbolProvider<RubyGlobalVariableSymbol> {

  @Override
  public @Nullable RubyGlobalVariableSymbol find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull String name) {
    // Only the presence of the RBS global matters here. The result is rebuilt from the queried
    // name, and null means no RBS declaration was found in the scope.
    return RbsGlobalVariableSymbol.find(project, searchScope, name).isPresent()
           ? new RubyGlobalVariableSymbol(name)
           : null;
  }

  public @NotNull Stream<RubyGlobalVariableSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    // Each RBS global is converted by its name alone, so the Ruby symbol carries no other RBS
    // data.
    return RbsGlobalVariableSymbol.stream(project, searchScope).map(it -> new RubyGlobalVariableSymbol(it.getName()));
  }
}
