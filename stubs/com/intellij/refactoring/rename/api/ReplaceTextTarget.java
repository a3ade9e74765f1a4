// Stand-in for the IntelliJ Platform's ReplaceTextTarget: only what this plugin calls.
package com.intellij.refactoring.rename.api;

import com.intellij.model.search.SearchRequest;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/** A text to find and the text to put there for a given new name. */
public record ReplaceTextTarget(@NotNull SearchRequest searchRequest, @NotNull Function<String, String> usageTextByName) {
  public @NotNull SearchRequest getSearchRequest() {
    return searchRequest;
  }

  public @NotNull Function<String, String> getUsageTextByName() {
    return usageTextByName;
  }
}
