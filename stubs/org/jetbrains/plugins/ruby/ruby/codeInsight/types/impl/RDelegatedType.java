// Stand-in for the Ruby plugin's RDelegatedType (a type shown differently from the type it stands for): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public class RDelegatedType extends RTypeBase {
  private final RType myOriginalType;

  public RDelegatedType(@NotNull RType originalType) {
    myOriginalType = originalType;
  }

  public @NotNull RType getOriginalType() {
    return myOriginalType;
  }

  @Override
  public @NotNull String getName() {
    return myOriginalType.getName();
  }

  @Override
  public @NotNull String getPresentableName() {
    return myOriginalType.getPresentableName();
  }

  @Override
  public @NotNull Collection<? extends Symbol> getMembers(@NotNull Predicate<? super Symbol> filter, @Nullable PsiElement invocationPoint) {
    return myOriginalType.getMembers(filter, invocationPoint);
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && myOriginalType.equals(((RDelegatedType)o).myOriginalType);
  }

  @Override
  public int hashCode() {
    return myOriginalType.hashCode();
  }
}
