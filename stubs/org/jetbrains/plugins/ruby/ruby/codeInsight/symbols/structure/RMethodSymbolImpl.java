// Stand-in helper (not in the Ruby plugin's API): the symbol of a method defined in Ruby source.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

public final class RMethodSymbolImpl extends SymbolImpl implements RMethodSymbol {
  private final RMethod myMethod;

  public RMethodSymbolImpl(@NotNull RMethod method, @Nullable Symbol parent) {
    super(method.getProject(), method.getName(), Type.INSTANCE_METHOD, parent, method);
    myMethod = method;
  }

  /** {@code Container.name}. */
  @Override
  public @NotNull FQN getFQNWithNesting() {
    Symbol parent = getParentSymbol();
    String container = parent == null ? "" : parent.getFQNWithNesting().getFullPath();
    return FQN.of(container + "." + getName());
  }

  @Override
  public @Nullable List<ArgumentInfo> getArgumentInfos() {
    return myMethod.getArgumentInfos();
  }

  @Override
  public @NotNull Visibility getVisibility() {
    return myMethod.getVisibility();
  }

  @Override
  public boolean processChildren(@NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint) {
    return true;
  }
}
