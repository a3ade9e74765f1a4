// Stand-in for the IntelliJ Platform's UsageHandler: only what this plugin calls.
package com.intellij.find.usages.api;

import org.jetbrains.annotations.NotNull;

/** Options and texts of a usage search; the plain handler only names what is searched. */
public interface UsageHandler {
  @NotNull String getSearchString();

  static @NotNull UsageHandler createEmptyUsageHandler(@NotNull String targetName) {
    return () -> targetName;
  }
}
