// Stand-in for the Ruby plugin's PsiReferenceWithCompletion: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.PsiReference;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/** A reference that adds its own completion variants. */
public interface PsiReferenceWithCompletion extends PsiReference {
  void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result);
}
