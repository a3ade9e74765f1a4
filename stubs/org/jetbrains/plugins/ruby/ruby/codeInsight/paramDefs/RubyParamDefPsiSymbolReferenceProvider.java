// Stand-in for the Ruby plugin's RubyParamDefPsiSymbolReferenceProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.model.psi.PsiExternalReferenceHost;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.model.psi.PsiSymbolReferenceHints;
import com.intellij.model.psi.PsiSymbolReferenceProvider;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/** The references (and declarations) the param defs of a call give its arguments. */
public final class RubyParamDefPsiSymbolReferenceProvider implements PsiSymbolReferenceProvider {
  @Override
  public @NotNull Collection<? extends PsiSymbolReference> getReferences(@NotNull PsiExternalReferenceHost element,
                                                                         @NotNull PsiSymbolReferenceHints hints) {
    ParamDefExpression expression = expressionFor(element);
    if (expression instanceof ParamDefExpression.Reference reference && element instanceof RPsiElement argument) {
      PsiSymbolReference result = reference.factory().apply(argument);
      if (result != null && hints.getReferenceClass().isInstance(result)) return List.of(result);
    }
    return List.of();
  }

  /** The declaration the param defs of the call make of the argument, if any. */
  public static @Nullable PsiSymbolDeclaration getDeclaration(@NotNull PsiElement argument) {
    return expressionFor(argument) instanceof ParamDefExpression.Declaration declaration && argument instanceof RPsiElement r
           ? declaration.factory().apply(r) : null;
  }

  /** What the param defs say the argument is: the call's expression for its position. */
  private static @Nullable ParamDefExpression expressionFor(@NotNull PsiElement argument) {
    if (!(argument.getParent() instanceof RListOfExpressions list) || !(list.getParent() instanceof RCall call)) return null;
    ParamDefExpression expression = ParamDefProviderBase.find(call);
    int index = list.getElements().indexOf(argument);
    if (expression instanceof ParamDefExpression.Array array) return array.element();
    return index == 0 ? expression : null;
  }
}
