// Stand-in for the Ruby plugin's RubyTopLevelSymbolProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.util.TypeArguments;

/**
 * Adds top-level symbols of one kind (the type argument): classes, modules, constants by FQN, global variables by name.
 */
public interface RubyTopLevelSymbolProvider<T extends RubySymbol> {
  ExtensionPointName<RubyTopLevelSymbolProvider<?>> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyTopLevelSymbolProvider");

  default @Nullable T find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull FQN fqn) {
    return null;
  }

  default @Nullable T find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull String name) {
    return null;
  }

  default @NotNull Stream<T> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    return Stream.empty();
  }

  /** The first symbol of the kind the providers find by FQN or by name. */
  @SuppressWarnings("unchecked")
  static <T extends RubySymbol> @NotNull Optional<T> findSymbol(@NotNull Class<T> kind, @NotNull Project project,
                                                               @NotNull SearchScope searchScope, @Nullable FQN fqn, @Nullable String name) {
    for (RubyTopLevelSymbolProvider<?> provider : EP_NAME.getExtensionList()) {
      if (!kind.isAssignableFrom(TypeArguments.of(provider, RubyTopLevelSymbolProvider.class, RubySymbol.class))) continue;
      RubyTopLevelSymbolProvider<T> p = (RubyTopLevelSymbolProvider<T>)provider;
      T symbol = fqn != null ? p.find(project, searchScope, fqn) : p.find(project, searchScope, name);
      if (symbol != null) return Optional.of(symbol);
    }
    return Optional.empty();
  }
}
