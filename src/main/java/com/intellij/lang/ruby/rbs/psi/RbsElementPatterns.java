/*
 * Builds reusable element patterns for RBS code, each joining a language check with a structural
 * predicate from RbsPsiUtil. Keyword patterns also reject positions whose own element type, or
 * whose preceding non-whitespace leaf, falls in a blacklist token set. All patterns are static
 * constants built when the class loads, through fromPredicate and keywordFromPredicate.
 */
package com.intellij.lang.ruby.rbs.psi;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.filters.position.FilterPattern;
import com.intellij.ruby.rbs.common.RbsLanguage;
import com.intellij.ruby.rbs.common.psi.tree.RbsTokenSets;
import com.intellij.ruby.rbs.common.psi.util.RbsPsiUtil;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see PlatformPatterns
 */
public final class RbsElementPatterns {
  public static final @NotNull PsiElementPattern.Capture<PsiElement> RBS_ELEMENT_PATTERN = PlatformPatterns.psiElement()
          .withLanguage(RbsLanguage.getInstance());
  /**
   * Carries no language check of its own; that comes from fromPredicate when keywordFromPredicate
   * combines them. The second exclusion skips whitespace leaves, so the blacklisted previous leaf
   * may sit several spaces back.
   */
  public static final @NotNull PsiElementPattern.Capture<PsiElement> RBS_KEYWORD_PATTERN = PlatformPatterns.psiElement()
          .andNot(PlatformPatterns.psiElement().withElementType(RbsTokenSets.RBS_KEYWORD_COMPLETION_LOCATION_BLACKLIST))
          .andNot(PlatformPatterns.psiElement()
                          .afterLeafSkipping(
                                  PlatformPatterns.psiElement().whitespace(),
                                  PlatformPatterns.psiElement().withElementType(RbsTokenSets.RBS_KEYWORD_COMPLETION_LOCATION_PREVIOUS_LEAF_BLACKLIST)
                          ));
  /**
   * Static fields initialize in textual order, so the two base patterns above must stay declared
   * before these, or the builders would read null.
   */
  public static final @NotNull PsiElementPattern.Capture<PsiElement> DECLARATION_PATTERN = keywordFromPredicate(RbsPsiUtil::canBeFirstElementOfContainerDeclaration);
  public static final @NotNull PsiElementPattern.Capture<PsiElement> MEMBER_PATTERN = keywordFromPredicate(RbsPsiUtil::isFirstElementOfDeclarationMember);
  /**
   * Built without the keyword blacklists, so it can match in positions that the keyword-based
   * patterns reject.
   */
  public static final @NotNull PsiElementPattern.Capture<PsiElement> METHOD_ALIAS_PATTERN = fromPredicate(RbsPsiUtil::isMethodAliasTarget);
  public static final @NotNull PsiElementPattern.Capture<PsiElement> MODULE_TYPE_PARAMS_PATTERN = keywordFromPredicate(RbsPsiUtil::isInsideModuleTypeParams);
  public static final @NotNull PsiElementPattern.Capture<PsiElement> QUALIFIED_NAME_PATTERN = fromPredicate(RbsPsiUtil::isInsideQualifiedName);
  public static final @NotNull PsiElementPattern.Capture<PsiElement> TOP_LEVEL_PATTERN = keywordFromPredicate(RbsPsiUtil::canBeFirstElementOfTopLevelDeclaration);
  public static final @NotNull PsiElementPattern.Capture<PsiElement> TYPE_PATTERN = keywordFromPredicate(RbsPsiUtil::isInsideSimpleType);
  public static final @NotNull PsiElementPattern.Capture<PsiElement> SELF_PATTERN = keywordFromPredicate(RbsPsiUtil::isInsideMethodOrAliasMember);
  public static final @NotNull PsiElementPattern.Capture<PsiElement> USE_CLAUSE_AS_PATTERN = keywordFromPredicate(RbsPsiUtil::isLastElementOfUseClause);
  public static final @NotNull PsiElementPattern.Capture<PsiElement> USE_CLAUSE_WILDCARD_PATTERN = fromPredicate(RbsPsiUtil::isLastElementOfUseClauseNamespace);

  /**
   * Only holds constants; no instances are created.
   */
  private RbsElementPatterns() {}

  private static @NotNull PsiElementPattern.Capture<PsiElement> fromPredicate(final @NotNull Predicate<PsiElement> accept) {
    return RBS_ELEMENT_PATTERN
            .and(new FilterPattern(new ElementFilter() {
              @Override
              public boolean isAcceptable(final @NotNull Object element, final @Nullable PsiElement context) {
                // Comments are rejected before the predicate runs, so predicates never receive a
                // comment element, and non-PSI objects simply fail.
                return element instanceof PsiElement
                       && !(element instanceof PsiComment)
                       && accept.test(((PsiElement)element));
              }

              @Override
              public boolean isClassAcceptable(final @Nullable Class hintClass) {
                // Accepting every class hint leaves the decision entirely to isAcceptable.
                return true;
              }
            }));
  }

  private static @NotNull PsiElementPattern.Capture<PsiElement> keywordFromPredicate(final @NotNull Predicate<PsiElement> accept) {
    // An element must pass both the keyword exclusions and the language, comment and predicate
    // checks.
    return RBS_KEYWORD_PATTERN.and(fromPredicate(accept));
  }
}
