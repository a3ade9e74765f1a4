// Stand-in for the Ruby plugin's RubyClassSymbol: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;

public final class RubyClassSymbol extends RubyQualifiedNameSymbolBase implements RubyContainerSymbol {
  public RubyClassSymbol(@NotNull FQN fqn) {
    super(fqn);
  }

  public boolean isAnonymous() {
    return AnonymousDefiningCallType.isAnonymousFQN(getFqn());
  }

  /** The class with the FQN: declared in the Ruby sources or by a top-level symbol provider. */
  public static @NotNull Optional<RubyClassSymbol> find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull FQN fqn) {
    if (RubyFQNUtil.findContainerByFQN(project, TypeSet.of(Type.CLASS), fqn, null) != null) return Optional.of(new RubyClassSymbol(fqn));
    return RubyTopLevelSymbolProvider.findSymbol(RubyClassSymbol.class, project, searchScope, fqn, null);
  }
}
