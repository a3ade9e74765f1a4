/*
 * Completion provider that offers the RBS declaration keywords wherever the declaration pattern
 * matches. It is a single shared instance registered by RbsCompletionContributor. It adds one
 * keyword lookup element for each entry of RbsKeywords.DECLARATIONS without checking the typed
 * text, leaving that filtering to the result set's prefix matcher.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.ruby.rbs.common.RbsLanguage;
import com.intellij.ruby.rbs.common.util.RbsKeywords;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;

final class RbsDeclarationCompletionProvider extends RubyTrackedCompletionProvider {
  static final RbsDeclarationCompletionProvider INSTANCE = new RbsDeclarationCompletionProvider();

  private RbsDeclarationCompletionProvider() {
    super(RbsLanguage.getInstance());
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    for (String keyword : RbsKeywords.DECLARATIONS) {
      result.addElement(RbsWeighedLookupElement.fromKeyword(keyword));
    }
  }
}
