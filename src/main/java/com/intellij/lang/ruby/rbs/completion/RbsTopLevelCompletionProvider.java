/*
 * Adds declaration keywords at top-level positions, and use only while the statement being typed
 * has nothing before it but use directives, whitespace and comments. addCompletionsTracked first
 * returns early at the end of a use clause. It then adds all declaration keywords, climbs to the
 * position's top-level statement and scans its earlier siblings to decide on use.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.ruby.rbs.common.RbsLanguage;
import com.intellij.ruby.rbs.common.psi.api.RbsUseDirective;
import com.intellij.ruby.rbs.common.psi.util.RbsPsiUtil;
import com.intellij.ruby.rbs.common.util.RbsKeywords;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;

/**
 * Declaration keywords at the top level; {@code use} only before the first declaration.
 */
final class RbsTopLevelCompletionProvider extends RubyTrackedCompletionProvider {
  static final RbsTopLevelCompletionProvider INSTANCE = new RbsTopLevelCompletionProvider();

  private RbsTopLevelCompletionProvider() {
    super(RbsLanguage.getInstance());
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    PsiElement statement = parameters.getPosition();
    // At the last element of a use clause no keywords are offered at all.
    if (RbsPsiUtil.isLastElementOfUseClause(statement)) return;

    for (String keyword : RbsKeywords.DECLARATIONS) {
      result.addElement(RbsWeighedLookupElement.fromKeyword(keyword));
    }

    while (!(statement.getParent() instanceof PsiFile)) statement = statement.getParent();
    // Any other kind of earlier sibling returns before use is added; a statement with no earlier
    // siblings gets use.
    for (PsiElement e = statement.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (!(e instanceof RbsUseDirective || e instanceof PsiWhiteSpace || e instanceof PsiComment)) return;
    }
    result.addElement(RbsWeighedLookupElement.fromKeyword("use"));
  }
}
