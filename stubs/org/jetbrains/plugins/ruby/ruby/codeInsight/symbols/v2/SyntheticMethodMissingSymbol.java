// Stand-in for the Ruby plugin's SyntheticMethodMissingSymbol: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;

/** The {@code method_missing} of a holder; subclasses give the children it answers for. */
public abstract class SyntheticMethodMissingSymbol extends SymbolImpl {
  protected SyntheticMethodMissingSymbol(@NotNull Project project, @NotNull Symbol holder) {
    super(project, "method_missing", Type.INSTANCE_METHOD, holder);
  }

  @Override
  public @NotNull Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
    return List.of();
  }

  @Override
  public abstract boolean processChildren(@NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint);
}
