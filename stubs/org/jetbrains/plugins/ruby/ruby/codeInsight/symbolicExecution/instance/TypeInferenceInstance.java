// Stand-in for the Ruby plugin's TypeInferenceInstance (the call contexts of the type inference): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public final class TypeInferenceInstance {
  private TypeInferenceInstance() {
  }

  /** Where a call is evaluated: the call element, the point the inference was asked at, self, the enclosing block. */
  public record CallContext(@NotNull PsiElement element, @NotNull PsiElement invocationPoint, @NotNull SymbolicExpression self,
                            @Nullable RCodeBlock currentCodeBlock) {
    public @NotNull PsiElement getElement() {
      return element;
    }

    public @NotNull PsiElement getInvocationPoint() {
      return invocationPoint;
    }

    public @NotNull SymbolicExpression getSelf() {
      return self;
    }

    public @Nullable RCodeBlock getCurrentCodeBlock() {
      return currentCodeBlock;
    }
  }
}
