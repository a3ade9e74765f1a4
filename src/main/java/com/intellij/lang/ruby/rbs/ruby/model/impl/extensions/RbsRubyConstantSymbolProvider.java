/*
 * Resolves Ruby constant names from RBS, counting plain constant declarations, class aliases and
 * module aliases. find tries these three sources in that order and stops at the first hit. Alias
 * FQNs come from the per-project, per-scope RBS symbols cache, which is filled from the
 * declaration FQN index. stream joins the three sources into a single stream of Ruby constant
 * symbols.
 */
package com.intellij.lang.ruby.rbs.ruby.model.impl.extensions;

import com.intellij.lang.ruby.rbs.model.cache.RbsSymbolsCache;
import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationFqnIndex;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.ArrayList;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyConstantSymbol;

public final class RbsRubyConstantSymbolProvider implements RubyTopLevelSymbolProvider<RubyConstantSymbol> {

  @Override
  public @Nullable RubyConstantSymbol find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull FQN fqn) {
    // RBS constant declarations are checked first, and alias sets are loaded only when no constant
    // matches.
    if (RbsConstantSymbol.find(project, searchScope, Fqn.of(fqn)).isPresent()) {
      return new RubyConstantSymbol(fqn);
    }

    var declarationFqns = RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns();
    var classAliasFqns = declarationFqns.get(
      RbsDeclarationFqnIndex.Type.CLASS_ALIAS,
      it -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, it)
    );
    // A class alias is exposed to Ruby as a constant, not as a class.
    if (classAliasFqns.contains(Fqn.of(fqn))) {
      return new RubyConstantSymbol(fqn);
    }

    var moduleAliasFqns = declarationFqns.get(
      RbsDeclarationFqnIndex.Type.MODULE_ALIAS,
      it -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, it)
    );
    // A module alias is likewise reported as a constant, and a name in none of the three sources
    // gives null.
    if (moduleAliasFqns.contains(Fqn.of(fqn))) {
      return new RubyConstantSymbol(fqn);
    }

    return null;
  }

  public @NotNull Stream<RubyConstantSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    // Holds one stream per source, and no duplicates are removed, so a name found in more than one
    // source appears once for each.
    var all = new ArrayList<Stream<Fqn>>();
    all.add(RbsConstantSymbol.stream(project, searchScope).map(it -> it.getFqn()));

    var declarationFqns = RbsSymbolsCache.getInstance(project, searchScope).getDeclarationFqns();
    all.add(
      Stream.of(RbsDeclarationFqnIndex.Type.CLASS_ALIAS, RbsDeclarationFqnIndex.Type.MODULE_ALIAS)
        .flatMap(it -> declarationFqns.get(it, __ -> RbsDeclarationFqnIndex.getAllValues(project, searchScope, it)).stream())
    );

    // Flattens the per-source streams in order: constants first, then class aliases, then module
    // aliases.
    return all.stream()
      .flatMap(Function.identity())
      .map(it -> new RubyConstantSymbol(FQN.of(it.join())));
  }
}
