/*
 * Provides BiConsumer functions shaped for Stream.mapMulti that expand symbols while walking RBS
 * container hierarchies. One follows use-clause, class and module aliases to the symbols they
 * name. The other replaces Class.new seen on a singleton with the class's initialize method. Both
 * take the project and search scope used for every lookup.
 */
package com.intellij.lang.ruby.rbs.model.hierarchy;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsSingletonSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsUseClauseAliasSymbol;
import com.intellij.lang.ruby.rbs.util.RbsFqns;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ObjectUtils;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class RbsContainerSymbolUtil {
  private RbsContainerSymbolUtil() { }

  public static @NotNull BiConsumer<Symbol, Consumer<? super Symbol>> followAliases(@NotNull Project project,
                                                                                   @NotNull SearchScope searchScope) {
    return (s, r) -> {
      if (s instanceof RbsUseClauseAliasSymbol x) {
        // A use-clause alias may yield several symbols or none; only containers and type aliases
        // pass.
        RbsQualifiedNameSymbol.find(project, searchScope, x.getTargetFqn())
          .mapMulti(StreamUtil.select(RbsContainerSymbol.class, RbsTypeAliasSymbol.class))
          .forEach(r);
      }
      else if (s instanceof RbsClassSymbol x) {
        // When the class symbol has no target, coalesce falls back to the symbol itself, so it is
        // never dropped.
        r.accept(ObjectUtils.coalesce(x.getTargetClassSymbol(project, searchScope), x));
      }
      else if (s instanceof RbsModuleSymbol x) {
        r.accept(ObjectUtils.coalesce(x.getTargetModuleSymbol(project, searchScope), x));
      }
      else {
        r.accept(s);
      }
    };
  }

  public static @NotNull BiConsumer<? super RbsMethodSymbol, Consumer<? super RbsMethodSymbol>> inlineInitialize(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull RbsContainerSymbol container) {
    return (s, r) -> {
      // If the original symbol has no initialize child, nothing is emitted and the new method
      // disappears from the stream; limit(1) keeps only the first initialize found.
      if (container instanceof RbsSingletonSymbol x &&
          s.getContainerFqn().equals(RbsFqns.CLASS_FQN) &&
          s.getName().equals("new")) {
        //Class.new -> Class#initialize
        x.getOriginalSymbol().allChildren(project, searchScope)
          .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
          .filter(m -> m.getName().equals("initialize"))
          .limit(1).forEach(r);
      }
      else {
        r.accept(s);
      }
    };
  }
}
