/*
 * Offers the self keyword where a method or alias name may start, choosing by the code leaf just
 * before the completion position. After def both self and self? are offered. After alias, or when
 * the position's grandparent already holds a self token, only self is offered.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.RbsLanguage;
import com.intellij.ruby.rbs.common.psi.impl.RbsPsiImplUtil;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;

import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.RBS_KALIAS;
import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.RBS_KDEF;
import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.RBS_KSELF;

/**
 * {@code self.} (and {@code self?.} for methods) before a method name; the second name of an alias only after a
 * {@code self.} first one.
 */
final class RbsSelfCompletionProvider extends RubyTrackedCompletionProvider {
  /**
   * Shared single instance; the constructor is private.
   */
  static final RbsSelfCompletionProvider INSTANCE = new RbsSelfCompletionProvider();

  private RbsSelfCompletionProvider() {
    super(RbsLanguage.getInstance());
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    var position = parameters.getPosition();
    // prevCodeLeaf skips whitespace and comments; when there is no previous leaf the type is null
    // and neither branch adds anything.
    var previous = PsiUtilCore.getElementType(PsiTreeUtil.prevCodeLeaf(position));
    if (previous == RBS_KDEF) {
      result.addElement(RbsWeighedLookupElement.fromKeyword("self"));
      result.addElement(RbsWeighedLookupElement.fromKeyword("self?"));
    }
    else if (previous == RBS_KALIAS || RbsPsiImplUtil.hasChild(position.getParent().getParent(), RBS_KSELF)) {
      result.addElement(RbsWeighedLookupElement.fromKeyword("self"));
    }
  }
}
