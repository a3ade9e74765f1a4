// Stand-in for the IntelliJ Platform's RenameUsageSearcher: only what this plugin calls.
package com.intellij.refactoring.rename.api;

import com.intellij.util.Query;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** Registered as {@code com.intellij.searcher} with {@code forClass="com.intellij.refactoring.rename.api.RenameUsageSearchParameters"}. */
public interface RenameUsageSearcher {
  @NotNull Collection<? extends Query<? extends RenameUsage>> collectSearchRequests(@NotNull RenameUsageSearchParameters parameters);
}
