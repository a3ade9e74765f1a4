// Stand-in for the Ruby plugin's ClassModuleSymbol: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** A class or module, by its full FQN. */
public class ClassModuleSymbol extends SymbolImpl {
  private final FQN myFqn;

  public ClassModuleSymbol(@NotNull Project project, @NotNull FQN fqn, @NotNull Type type, @Nullable RPsiElement element,
                           @Nullable Symbol parent) {
    super(project, fqn.getShortName(), type, parent, element);
    myFqn = fqn;
  }

  @Override
  public @NotNull FQN getFQNWithNesting() {
    return myFqn;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ClassModuleSymbol other && o.getClass() == getClass() && myFqn.equals(other.myFqn) && getType() == other.getType();
  }

  @Override
  public int hashCode() {
    return myFqn.hashCode() * 31 + getType().hashCode();
  }
}
