// Stand-in for the Ruby plugin's RType: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/** A Ruby type: a class instance type, a union, a proc type...; members are the methods and fields it responds to. */
public interface RType {
  @NotNull String getName();

  @NotNull String getPresentableName();

  default @NotNull Collection<? extends Symbol> getMembers(@NotNull Predicate<? super Symbol> filter, @Nullable PsiElement invocationPoint) {
    return List.of();
  }

  default void processMembers(@NotNull Predicate<? super Symbol> filter, @Nullable PsiElement invocationPoint,
                              @NotNull Consumer<? super Symbol> processor) {
    getMembers(filter, invocationPoint).forEach(processor);
  }

  default @Nullable Symbol getMemberForName(@NotNull String name, @NotNull Predicate<? super Symbol> filter,
                                            @Nullable PsiElement invocationPoint) {
    return getMembers(filter, invocationPoint).stream().filter(s -> name.equals(s.getName())).findFirst().orElse(null);
  }
}
