// Stand-in for the Ruby plugin's ParamDefExpression (what the arguments of a described method are): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolReference;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public sealed interface ParamDefExpression {
  /** The (first) argument references something; the factory makes the reference from the argument. */
  record Reference(@NotNull Function<? super RPsiElement, ? extends PsiSymbolReference> factory) implements ParamDefExpression {
  }

  /** The (first) argument declares something; the factory makes the declaration from the argument. */
  record Declaration(@NotNull Function<? super RPsiElement, ? extends PsiSymbolDeclaration> factory) implements ParamDefExpression {
  }

  /** Every argument is what the element expression says. */
  record Array(@NotNull ParamDefExpression element) implements ParamDefExpression {
  }
}
