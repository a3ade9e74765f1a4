/*
 * Ranks RBS lookup elements by their RbsCompletionScope. An element that can be viewed as an
 * RbsWeighedLookupElement yields its scope. Any other element, or one whose scope is null, is
 * treated as UNKNOWN.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;

final class RbsCompletionScopeWeigher extends RbsCompletionWeigher<RbsCompletionScope> {
  @Override
  @NotNull
  public RbsCompletionScope weigh(@NotNull LookupElement element) {
    return ObjectUtils.chooseNotNull(ObjectUtils.doIfNotNull(element.as(RbsWeighedLookupElement.class),
                                                             RbsWeighedLookupElement::getScope),
                                     RbsCompletionScope.UNKNOWN);
  }
}
