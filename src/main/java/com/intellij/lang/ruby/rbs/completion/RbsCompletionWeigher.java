/*
 * Base class for RBS completion weighers. The platform's two-argument weigh calls the subclass's
 * element-only weigh only when the completion position is in the RBS language. Elsewhere it
 * returns null, so this weigher does not rank items in other languages.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.completion.CompletionWeigher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.ruby.rbs.common.RbsLanguage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class RbsCompletionWeigher<T extends Comparable<T>> extends CompletionWeigher {
  @Override
  @Nullable
  public T weigh(@NotNull LookupElement element, @NotNull CompletionLocation location) {
    return location.getCompletionParameters().getPosition().getLanguage() == RbsLanguage.getInstance() ? weigh(element) : null;
  }

  @NotNull
  public abstract T weigh(@NotNull LookupElement element);
}
