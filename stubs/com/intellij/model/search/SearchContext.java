// Stand-in for the IntelliJ Platform's SearchContext: only what this plugin calls.
package com.intellij.model.search;

import org.jetbrains.annotations.NotNull;

/** Where in a file an occurrence may be: code, comments or string literals. */
public enum SearchContext {
  IN_CODE, IN_COMMENTS, IN_STRINGS;

  public static @NotNull SearchContext inCode() {
    return IN_CODE;
  }

  public static @NotNull SearchContext inStrings() {
    return IN_STRINGS;
  }
}
