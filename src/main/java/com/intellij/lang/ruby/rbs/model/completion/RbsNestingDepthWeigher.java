/*
 * Weighs RBS qualified-name completion items by negated nesting depth: for example, A::B weighs -2
 * and A::B::C weighs -3.
 */
package com.intellij.lang.ruby.rbs.model.completion;

import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.completion.CompletionWeigher;
import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RbsNestingDepthWeigher extends CompletionWeigher {
  @Override
  public @Nullable Integer weigh(@NotNull LookupElement item, @NotNull CompletionLocation location) {
    var element = item.as(RbsQualifiedNameLookupElement.class);
    // Any other kind of item gets null, so this weigher does not order it.
    if (element == null) return null;
    // Less nested names rank higher.
    return -element.getNestingDepth();
  }
}
