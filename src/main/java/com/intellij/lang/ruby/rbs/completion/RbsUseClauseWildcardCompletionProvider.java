/*
 * Offers "*" as a single bold lookup item with the operator scope and no checks of its own, so it
 * is added every time the provider runs.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.ruby.rbs.common.RbsLanguage;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;

/**
 * {@code *} after the {@code ::} of a {@code use} clause namespace.
 */
final class RbsUseClauseWildcardCompletionProvider extends RubyTrackedCompletionProvider {
  static final RbsUseClauseWildcardCompletionProvider INSTANCE = new RbsUseClauseWildcardCompletionProvider();

  private RbsUseClauseWildcardCompletionProvider() {
    super(RbsLanguage.getInstance());
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    // The OPERATOR scope, not KEYWORD, decides where the weigher ranks this item; fromKeyword
    // still marks it worth showing in auto-popup.
    result.addElement(RbsWeighedLookupElement.fromKeyword("*", RbsCompletionScope.OPERATOR));
  }
}
