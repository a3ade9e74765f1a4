// Stand-in for the Ruby plugin's RubyGlobalVariableSymbol: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.impl;

import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;

/** A global variable, by its name (without the {@code $}). */
public record RubyGlobalVariableSymbol(@NotNull String name) implements RubySymbol {
  @Override
  public @NotNull String getName() {
    return name;
  }

  @Override
  public @NotNull Pointer<RubyGlobalVariableSymbol> createPointer() {
    return Pointer.hardPointer(this);
  }

  /** The global variable a top-level symbol provider knows by the name. */
  public static @NotNull Optional<RubyGlobalVariableSymbol> find(@NotNull Project project, @NotNull SearchScope searchScope,
                                                                 @NotNull String name) {
    return RubyTopLevelSymbolProvider.findSymbol(RubyGlobalVariableSymbol.class, project, searchScope, null, name);
  }
}
