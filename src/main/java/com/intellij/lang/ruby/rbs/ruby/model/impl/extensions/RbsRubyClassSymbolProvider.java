/*
 * Answers Ruby top-level class lookups from RBS class declarations. Both find and stream read one
 * set of class FQNs from the per-project, per-scope RBS symbols cache. When that set is missing,
 * the cache fills it from the declaration FQN index. Each match is wrapped as a new Ruby class
 * symbol rather than taken from stored instances.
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
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;

public final class RbsRubyClassSymbolProvider implements RubyTopLevelSymbolProvider<RubyClassSymbol> {

  @Override
  public @Nullable RubyClassSymbol find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull FQN fqn) {
    if (fqn == FQN.INVALID) {
      // An invalid name can never match a declaration, so the cache is not touched.
      return null;
    }

    var declarationFqns = RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns();
    // The lambda gets the CLASS type as its argument and loads every indexed FQN of that type in
    // the scope.
    var classFqns = declarationFqns.get(
      RbsDeclarationFqnIndex.Type.CLASS,
      it -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, it)
    );
    // Membership in the declared set is the only check, and a hit returns a fresh symbol for the
    // requested FQN.
    return classFqns.contains(Fqn.of(fqn)) ? new RubyClassSymbol(fqn) : null;
  }

  public @NotNull Stream<RubyClassSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    var declarationFqns = RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns();
    var classFqns = declarationFqns.get(
      RbsDeclarationFqnIndex.Type.CLASS,
      it -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, it)
    );
    // Converts each RBS Fqn into a Ruby FQN by joining it to a string.
    return classFqns.stream().map(it -> new RubyClassSymbol(FQN.of(it.join())));
  }
}
