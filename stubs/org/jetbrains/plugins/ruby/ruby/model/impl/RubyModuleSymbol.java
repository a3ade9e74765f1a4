// Stand-in for the Ruby plugin's RubyModuleSymbol: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;

public final class RubyModuleSymbol extends RubyQualifiedNameSymbolBase implements RubyContainerSymbol {
  public RubyModuleSymbol(@NotNull FQN fqn) {
    super(fqn);
  }

  public boolean isAnonymous() {
    return AnonymousDefiningCallType.isAnonymousFQN(getFqn());
  }

  public static @NotNull Optional<RubyModuleSymbol> find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull FQN fqn) {
    if (RubyFQNUtil.findContainerByFQN(project, TypeSet.of(Type.MODULE), fqn, null) != null) return Optional.of(new RubyModuleSymbol(fqn));
    return RubyTopLevelSymbolProvider.findSymbol(RubyModuleSymbol.class, project, searchScope, fqn, null);
  }
}
