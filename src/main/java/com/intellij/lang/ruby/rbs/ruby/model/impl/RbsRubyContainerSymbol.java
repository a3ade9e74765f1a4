/*
 * Adapts a Ruby code-insight container symbol into an RBS container symbol, identified by a
 * qualified name plus a flat list of ancestor records. getAncestors walks the Ruby symbol's cached
 * hierarchy once, when the symbol is built, and keeps each ancestor that has a valid name as an
 * Ancestor record. allAncestors later turns those records into RBS class, module or singleton
 * symbols, puts each module's interface self-types just before that module, and stores the list
 * per symbol in the symbols cache for the project and scope. Type-variable queries give identity
 * bindings and no variables, and children are always empty.
 */
package com.intellij.lang.ruby.rbs.ruby.model.impl;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsSingletonSymbol;
import com.intellij.lang.ruby.rbs.ruby.model.cache.RbsRubySymbolsCache;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.FactoryMap;
import com.intellij.util.containers.MultiMap;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.ResolveAncestor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;

public abstract class RbsRubyContainerSymbol implements RbsContainerSymbol {
  protected final @NotNull Fqn myFqn;
  protected final @NotNull List<Ancestor> myAncestors;

  RbsRubyContainerSymbol(final @NotNull Fqn fqn, final @NotNull List<Ancestor> ancestors) {
    myFqn = fqn;
    // The immutable copy keeps the list that equals and hashCode depend on from changing after
    // construction.
    myAncestors = List.copyOf(ancestors);
  }

  @Override
  public @NotNull Stream<? extends RbsContainerSymbol> allAncestors(final @NotNull Project project,
                                                                    final @NotNull SearchScope searchScope) {
    // The list is computed once per symbol in this cache, keyed by this symbol, so equal adapters
    // share one entry; peek checks for cancellation as each element is consumed.
    return RbsRubySymbolsCache.getInstance(project, searchScope).getAllAncestors()
      .get(this, c -> getAllAncestorsWithSelfTypes(project, searchScope))
      .stream()
      .peek(s -> ProgressManager.checkCanceled());
  }

  @Override
  public @NotNull Stream<? extends RbsContainerSymbol> ancestors(final @NotNull Project project,
                                                                 final @NotNull SearchScope searchScope) {
    // Direct ancestors are not told apart from indirect ones, so this yields the same flat list as
    // allAncestors.
    return allAncestors(project, searchScope);
  }

  @Override
  public @NotNull Stream<? extends Symbol> children(final @NotNull Project project, final @NotNull SearchScope searchScope) {
    return Stream.empty();
  }

  @Override
  public abstract @NotNull Pointer<? extends RbsRubyContainerSymbol> createPointer();

  @Override
  public boolean equals(final @Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final RbsRubyContainerSymbol symbol = (RbsRubyContainerSymbol)o;

    if (!myFqn.equals(symbol.myFqn)) return false;
    return myAncestors.equals(symbol.myAncestors);
  }

  @Override
  public int hashCode() {
    int result = myFqn.hashCode();
    result = 31 * result + myAncestors.hashCode();
    return result;
  }

  @Override
  public @NotNull Fqn getFqn() {
    return myFqn;
  }

  @Override
  public @NotNull Map<RbsContainerSymbol, Function<RbsTypeSignature, RbsTypeSignature>> getTypeVariableBinding(final @NotNull Project project,
                                                                                                              final @NotNull SearchScope searchScope) {
    // Any key, even one never seen, gets an identity function on lookup, so every ancestor's
    // signatures pass through unchanged.
    return FactoryMap.create(key -> Function.identity());
  }

  @Override
  public @NotNull MultiMap<Integer, RbsContainerTypeVariableSymbol> getTypeVariableSymbols(final @NotNull Project project,
                                                                                           final @NotNull SearchScope searchScope) {
    return MultiMap.empty();
  }

  /**
   * The LinkedHashSet drops repeats and keeps first-seen order, and a module's interface
   * self-types are added before the module itself; for example, ancestors [M, Object], where
   * module M has self-type interface _I, give [_I, M, Object]. Records that are neither classes
   * nor modules are skipped.
   */
  private @NotNull List<? extends RbsContainerSymbol> getAllAncestorsWithSelfTypes(final @NotNull Project project, final @NotNull SearchScope searchScope) {
    final Set<RbsContainerSymbol> set = new LinkedHashSet<>();
    for (final Ancestor ancestor : myAncestors) {
      ProgressManager.checkCanceled();
      // An entry naming this symbol itself is replaced by this instance rather than a fresh RBS
      // symbol.
      final RbsContainerSymbol containerSymbol = ancestor.fqn.isEquivalentTo(myFqn) ? this : ancestor.getContainerSymbol();
      if (containerSymbol == null) {
        continue;
      }

      if (containerSymbol instanceof RbsModuleSymbol moduleSymbol) {
        set.addAll(ContainerUtil.filterIsInstance(moduleSymbol.getSelfTypeSymbols(project, searchScope), RbsInterfaceSymbol.class));
      }
      set.add(containerSymbol);
    }
    return List.copyOf(set);
  }

  /**
   * Builds the records stored in each adapter and compared by its equals.
   */
  static @NotNull List<Ancestor> getAncestors(final @NotNull org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol rubySymbol) {
    final Set<Ancestor> set = new LinkedHashSet<>();
    // ancestors are walked in reverse order of the cached hierarchy
    final Iterator<ResolveAncestor> iterator =
      new LinkedList<>(SymbolHierarchy.getAncestorsCaching(rubySymbol, null)).descendingIterator();
    while (iterator.hasNext()) {
      final org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol symbol = iterator.next().getSymbol();
      final Fqn fqn = Fqn.of(symbol.getFQNWithNesting());
      // Ancestors whose nested name cannot form a valid Fqn are left out entirely.
      if (fqn == Fqn.INVALID) {
        continue;
      }
      // Records with the same name, type and singleton flag collapse into one in the set.
      set.add(new Ancestor(fqn, symbol.getType(), symbol instanceof SingletonClassSymbol));
    }
    return List.copyOf(set);
  }

  /**
   * Record equality over name, type and singleton flag is what makes two adapters with the same
   * hierarchy equal.
   */
  protected record Ancestor(@NotNull Fqn fqn, @NotNull Type type, boolean isSingleton) {
    /**
     * Each call builds a new RBS symbol; a type in neither the class set nor the module set gives
     * null, and the singleton flag wraps the result in a singleton symbol.
     */
    private @Nullable RbsContainerSymbol getContainerSymbol() {
      RbsContainerSymbol containerSymbol;
      if (SymbolUtil.getClassTypes().contains(type)) {
        containerSymbol = new RbsClassSymbol(fqn);
      }
      else if (SymbolUtil.getModuleTypes().contains(type)) {
        containerSymbol = new RbsModuleSymbol(fqn);
      }
      else {
        return null;
      }

      return isSingleton ? new RbsSingletonSymbol(containerSymbol) : containerSymbol;
    }
  }
}
