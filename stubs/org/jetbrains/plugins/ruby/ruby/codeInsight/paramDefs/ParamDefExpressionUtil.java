// Stand-in for the Ruby plugin's ParamDefExpressionUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolReference;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public final class ParamDefExpressionUtil {
  private ParamDefExpressionUtil() {
  }

  public static @NotNull ParamDefExpression reference(@NotNull Function<? super RPsiElement, ? extends PsiSymbolReference> factory) {
    return new ParamDefExpression.Reference(factory);
  }

  public static @NotNull ParamDefExpression declaration(@NotNull Function<? super RPsiElement, ? extends PsiSymbolDeclaration> factory) {
    return new ParamDefExpression.Declaration(factory);
  }

  public static @NotNull ParamDefExpression array(@NotNull ParamDefExpression element) {
    return new ParamDefExpression.Array(element);
  }
}
