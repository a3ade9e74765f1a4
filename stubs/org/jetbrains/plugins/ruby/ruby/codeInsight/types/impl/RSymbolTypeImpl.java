// Stand-in for the Ruby plugin's RSymbolTypeImpl: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyVariance;

/** The instances of a class or module symbol, with generic type arguments. */
public class RSymbolTypeImpl extends RTypeBase implements RSymbolType {
  private final Symbol mySymbol;
  private final List<Pair<RubyVariance, RType>> myTypeArguments;

  public RSymbolTypeImpl(@NotNull Symbol symbol, @NotNull List<Pair<RubyVariance, RType>> typeArguments) {
    mySymbol = symbol;
    myTypeArguments = List.copyOf(typeArguments);
  }

  public static @NotNull RSymbolTypeImpl create(@NotNull Symbol symbol) {
    return new RSymbolTypeImpl(symbol, List.of());
  }

  @Override
  public @NotNull Symbol getSymbol() {
    return mySymbol;
  }

  @Override
  public @NotNull List<Pair<RubyVariance, RType>> getTypeArguments() {
    return myTypeArguments;
  }

  @Override
  public @NotNull String getName() {
    String name = mySymbol.getFQNWithNesting().getFullPath();
    if (myTypeArguments.isEmpty()) return name;
    return name + myTypeArguments.stream().map(p -> p.getSecond().getName()).collect(Collectors.joining(", ", "[", "]"));
  }

  @Override
  public @NotNull String getPresentableName() {
    String name = mySymbol.getFQNWithNesting().getFullPath();
    if (myTypeArguments.isEmpty()) return name;
    return name + myTypeArguments.stream().map(p -> p.getSecond().getPresentableName()).collect(Collectors.joining(", ", "[", "]"));
  }

  @Override
  public @NotNull Collection<? extends Symbol> getMembers(@NotNull Predicate<? super Symbol> filter, @Nullable PsiElement invocationPoint) {
    List<Symbol> members = new ArrayList<>();
    mySymbol.processChildren((SymbolPsiProcessor)child -> {
      if (filter.test(child)) members.add(child);
      return true;
    }, invocationPoint);
    return members;
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && mySymbol.getFQNWithNesting().equals(((RSymbolTypeImpl)o).mySymbol.getFQNWithNesting()) &&
           myTypeArguments.equals(((RSymbolTypeImpl)o).myTypeArguments);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getClass(), mySymbol.getFQNWithNesting(), myTypeArguments);
  }
}
