// Stand-in for the Ruby plugin's symbol model Symbol: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.function.Predicate;
import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;

/** A named thing of Ruby code (class, module, method, constant, variable) with its declarations and children. */
public interface Symbol {
  @Nullable String getName();

  @NotNull Project getProject();

  @NotNull Type getType();

  @NotNull Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint);

  @Nullable PsiElement getPsiElement();

  @NotNull FQN getFQNWithNesting();

  @Nullable Symbol getParentSymbol();

  @Nullable Module getModule();

  /** Feeds the children to the processor until it returns false; returns false then. */
  boolean processChildren(@NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint);

  @Nullable Icon getExplicitIcon();

  default @NotNull Symbol getSingletonClassSymbol() {
    return new SingletonClassSymbol(this);
  }

  /** The first child of the container the filter accepts. */
  static @Nullable Symbol getSymbolByFilter(@NotNull Symbol container, @NotNull Predicate<? super Symbol> filter,
                                            @Nullable PsiElement invocationPoint) {
    Symbol[] found = new Symbol[1];
    container.processChildren(child -> {
      if (!filter.test(child)) return true;
      found[0] = child;
      return false;
    }, invocationPoint);
    return found[0];
  }

  /** Selects symbols; {@link #accepts(TypeSet)} tells early whether symbols of some types can pass at all. */
  interface Filter extends Predicate<Symbol> {
    default boolean accepts(@NotNull TypeSet types) {
      return true;
    }

    static @NotNull Filter byName(@NotNull String name) {
      return symbol -> name.equals(symbol.getName());
    }

    static @NotNull Filter byTypes(@NotNull TypeSet types) {
      return new Filter() {
        @Override
        public boolean test(Symbol symbol) {
          return types.contains(symbol.getType());
        }

        @Override
        public boolean accepts(@NotNull TypeSet other) {
          return types.intersects(other);
        }
      };
    }
  }
}
