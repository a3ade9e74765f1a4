// Stand-in for the IntelliJ Platform's UsageSearcher: only what this plugin calls.
package com.intellij.find.usages.api;

import com.intellij.util.Query;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** Registered as {@code com.intellij.searcher} with {@code forClass="com.intellij.find.usages.api.UsageSearchParameters"}. */
public interface UsageSearcher {
  @NotNull Collection<? extends Query<? extends Usage>> collectSearchRequests(@NotNull UsageSearchParameters parameters);
}
