/*
 * Exposes module names declared in RBS files to the Ruby model. Both methods read the module Fqn
 * set from the RbsSymbolsCache obtained for the project and scope. That cache computes its MODULE
 * entry from RbsDeclarationFqnIndex when the entry is missing, so find and stream share the same
 * set.
 */
package com.intellij.lang.ruby.rbs.ruby.model.impl.extensions;

import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationFqnIndex;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;

public final class RbsRubyModuleSymbolProvider implements RubyTopLevelSymbolProvider<RubyModuleSymbol> {

  @Override
  public @Nullable RubyModuleSymbol find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull FQN fqn) {
    // The invalid FQN is compared by identity and rejected before the cache is touched.
    if (fqn == FQN.INVALID) {
      return null;
    }
    var cache = RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns();
    var fqns = cache.get(RbsDeclarationFqnIndex.Type.MODULE,
                         type -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, type));
    // The Ruby FQN is converted to an Fqn for the membership test. On a hit, a new symbol is built
    // from the queried fqn.
    return fqns.contains(Fqn.of(fqn)) ? new RubyModuleSymbol(fqn) : null;
  }

  public @NotNull Stream<RubyModuleSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    var cache = RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns();
    var fqns = cache.get(RbsDeclarationFqnIndex.Type.MODULE,
                         type -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, type));
    // Each Fqn is joined to text and parsed back as an FQN.
    return fqns.stream().map(it -> new RubyModuleSymbol(FQN.of(it.join())));
  }
}
