/*
 * Registers the RBS basic-completion providers, each paired with a pattern from RbsElementPatterns
 * that decides where it applies. It also fixes the dummy identifier placed at the caret in the
 * file copy that completion works on. Being DumbAware, it stays active while indexes are being
 * built.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.lang.ruby.rbs.psi.RbsElementPatterns;
import com.intellij.openapi.project.DumbAware;

import org.jetbrains.annotations.NotNull;

final class RbsCompletionContributor extends CompletionContributor implements DumbAware {
  public void beforeCompletion(@NotNull CompletionInitializationContext context) {
    // The dummy identifier is inserted at the caret before the copy is parsed, so the patterns see
    // an identifier-like token there instead of a gap.
    context.setDummyIdentifier("IntellijIdeaRulezzz");
  }

  /**
   * Registration happens in the constructor, so every provider is attached when the platform
   * creates the contributor.
   */
  RbsCompletionContributor() {
    extend(CompletionType.BASIC,
           RbsElementPatterns.DECLARATION_PATTERN,
           RbsDeclarationCompletionProvider.INSTANCE);
    extend(CompletionType.BASIC,
           RbsElementPatterns.MEMBER_PATTERN,
           RbsMemberCompletionProvider.INSTANCE);
    extend(CompletionType.BASIC,
           RbsElementPatterns.MODULE_TYPE_PARAMS_PATTERN,
           RbsModuleTypeParamCompletionProvider.INSTANCE);
    extend(CompletionType.BASIC,
           RbsElementPatterns.SELF_PATTERN,
           RbsSelfCompletionProvider.INSTANCE);
    extend(CompletionType.BASIC,
           RbsElementPatterns.TOP_LEVEL_PATTERN,
           RbsTopLevelCompletionProvider.INSTANCE);
    extend(CompletionType.BASIC,
           RbsElementPatterns.TYPE_PATTERN,
           RbsTypeCompletionProvider.INSTANCE);
    extend(CompletionType.BASIC,
           RbsElementPatterns.USE_CLAUSE_AS_PATTERN,
           RbsUseClauseAsCompletionProvider.INSTANCE);
    extend(CompletionType.BASIC,
           RbsElementPatterns.USE_CLAUSE_WILDCARD_PATTERN,
           RbsUseClauseWildcardCompletionProvider.INSTANCE);
    extend(CompletionType.BASIC, RbsElementPatterns.QUALIFIED_NAME_PATTERN, RbsQualifiedNameCompletionProvider.INSTANCE);
    extend(CompletionType.BASIC, RbsElementPatterns.METHOD_ALIAS_PATTERN, RbsMethodAliasCompletionProvider.INSTANCE);
  }
}
