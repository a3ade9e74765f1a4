// Stand-in helper (not in the Ruby plugin's API): completes the Ruby references that add their own variants.
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.PsiReferenceWithCompletion;

/** Each {@link PsiReferenceWithCompletion} whose range holds the caret adds its variants, matched by the text before the caret. */
public final class RubyReferenceCompletionContributor extends CompletionContributor {
  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    int offset = parameters.getOffset();
    for (PsiElement e = parameters.getPosition(); e != null && !(e instanceof PsiFile); e = e.getParent()) {
      for (PsiReference reference : e.getReferences()) {
        TextRange range = reference.getAbsoluteRange();
        if (reference instanceof PsiReferenceWithCompletion completion && range.getStartOffset() <= offset && offset <= range.getEndOffset()) {
          String prefix = e.getContainingFile().getText().substring(range.getStartOffset(), offset);
          completion.addCompletions(parameters, new ProcessingContext(), result.withPrefixMatcher(prefix));
        }
      }
    }
  }
}
