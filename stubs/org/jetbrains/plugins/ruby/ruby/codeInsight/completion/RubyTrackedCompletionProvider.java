// Stand-in for the Ruby plugin's RubyTrackedCompletionProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.lang.Language;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/** A completion provider of a language whose runs are counted (by language) for statistics. */
public abstract class RubyTrackedCompletionProvider extends CompletionProvider<CompletionParameters> {
  private final Language myLanguage;

  protected RubyTrackedCompletionProvider(@NotNull Language language) {
    myLanguage = language;
  }

  public @NotNull Language getLanguage() {
    return myLanguage;
  }

  @Override
  protected final void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                                      @NotNull CompletionResultSet result) {
    addCompletionsTracked(parameters, context, result);
  }

  protected abstract void addCompletionsTracked(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                                                @NotNull CompletionResultSet result);
}
