/*
 * Supplies the Ruby model with superclass symbols taken from RBS class declarations. A Ruby class
 * is turned into an RBS class symbol by its FQN, and its RBS superclass is resolved. That
 * superclass is then mapped back to every Ruby class symbol found under the same name.
 */
package com.intellij.lang.ruby.rbs.ruby.model.impl.extensions;

import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.util.RbsSymbols;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyClassSymbolDataProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;

public final class RbsRubyClassSymbolDataProvider implements RubyClassSymbolDataProvider {

  @Override
  public @NotNull Set<RubyClassSymbol> getSuperclassSymbols(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull RubyClassSymbol symbol
  ) {
    // An anonymous class has no FQN to look up in RBS.
    if (symbol.isAnonymous()) {
      return Collections.emptySet();
    }

    var rbsSymbol = new RbsClassSymbol(Fqn.of(symbol.getFqn()));
    var superclassSymbol = rbsSymbol.getSuperclassSymbol(project, searchScope);
    // An implicit Object superclass is not reported, so a class declared without a superclass
    // gives an empty set rather than Object.
    if (superclassSymbol == null || superclassSymbol.equals(RbsSymbols.OBJECT_SYMBOL)) {
      return Collections.emptySet();
    }

    // The RBS Fqn is joined to a string to build the Ruby FQN, and the matches are gathered into a
    // set.
    return RubyClassSymbol.find(project, searchScope, FQN.of(superclassSymbol.getFqn().join()))
      .stream()
      .collect(Collectors.toSet());
  }
}
