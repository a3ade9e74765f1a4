// Stand-in for the IntelliJ Platform's PrefixMatcher: only what this plugin calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

/** Decides which items match the typed prefix. */
public abstract class PrefixMatcher {
  protected final String myPrefix;

  protected PrefixMatcher(@NotNull String prefix) {
    myPrefix = prefix;
  }

  public @NotNull String getPrefix() {
    return myPrefix;
  }

  public abstract boolean prefixMatches(@NotNull String name);

  public boolean prefixMatches(@NotNull LookupElement element) {
    for (String lookupString : element.getAllLookupStrings()) {
      if (prefixMatches(lookupString)) return true;
    }
    return false;
  }

  public abstract @NotNull PrefixMatcher cloneWithPrefix(@NotNull String prefix);
}
