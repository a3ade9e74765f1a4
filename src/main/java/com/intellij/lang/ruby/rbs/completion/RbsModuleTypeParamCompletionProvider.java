/*
 * Suggests variance keywords and "unchecked" while a module type parameter is being written.
 * Completion goes ahead only when the code leaf before the caret has one of the token types in
 * SHOULD_PRECEDE. When the next leaf is the unchecked token nothing is offered. Otherwise each
 * variance keyword is offered unless a variance token already follows, and "unchecked" is offered
 * unless it directly precedes the caret.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.RbsLanguage;
import com.intellij.ruby.rbs.common.util.RbsKeywords;
import com.intellij.util.ProcessingContext;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;

import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.RBS_KCOMMA;
import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.RBS_KLBRACKET;
import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.RBS_KUNCHECKED;
import static com.intellij.ruby.rbs.common.psi.tree.RbsTokenSets.RBS_MODULE_TYPE_PARAM_VARIANCE;

final class RbsModuleTypeParamCompletionProvider extends RubyTrackedCompletionProvider {
  private static final @NotNull Set<@NotNull IElementType> SHOULD_PRECEDE = Set.of(
    RBS_KLBRACKET,
    RBS_KCOMMA,
    RBS_KUNCHECKED
  );

  static final RbsModuleTypeParamCompletionProvider INSTANCE = new RbsModuleTypeParamCompletionProvider();

  private RbsModuleTypeParamCompletionProvider() {
    super(RbsLanguage.getInstance());
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    var prevCodeLeafType = PsiUtilCore.getElementType(PsiTreeUtil.prevCodeLeaf(parameters.getPosition()));
    // The type is null when there is no previous code leaf, for example at the start of the file.
    if (prevCodeLeafType == null || !SHOULD_PRECEDE.contains(prevCodeLeafType)) return;

    var nextCodeLeafType = PsiUtilCore.getElementType(PsiTreeUtil.nextCodeLeaf(parameters.getPosition()));
    // Returning here also skips "unchecked", since that keyword already follows the caret.
    if (nextCodeLeafType == RBS_KUNCHECKED) {
      return;
    }
    else if (!RBS_MODULE_TYPE_PARAM_VARIANCE.contains(nextCodeLeafType)) {
      for (var keyword : RbsKeywords.VARIANCE) {
        result.addElement(RbsWeighedLookupElement.fromKeyword(keyword));
      }
    }

    // This avoids suggesting "unchecked unchecked": after "[unchecked " only the variance keywords
    // are added.
    if (prevCodeLeafType != RBS_KUNCHECKED) {
      result.addElement(RbsWeighedLookupElement.fromKeyword("unchecked"));
    }
  }
}
