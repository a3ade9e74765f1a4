// Stand-in for the IntelliJ Platform's CompletionWeigher: only what this plugin calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Orders completion items: a greater weight puts an item higher; null means no opinion.
 * Registered as {@code com.intellij.weigher} with {@code key="completion"}.
 */
public abstract class CompletionWeigher {
  @SuppressWarnings("rawtypes")
  public abstract @Nullable Comparable weigh(@NotNull LookupElement element, @NotNull CompletionLocation location);
}
