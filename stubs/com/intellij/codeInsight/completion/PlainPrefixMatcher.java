// Stand-in for the IntelliJ Platform's PlainPrefixMatcher: the default matcher of the stand-in's completion.
package com.intellij.codeInsight.completion;

import org.jetbrains.annotations.NotNull;

/** Matches names starting with the prefix, ignoring case. */
public final class PlainPrefixMatcher extends PrefixMatcher {
  public PlainPrefixMatcher(@NotNull String prefix) {
    super(prefix);
  }

  @Override
  public boolean prefixMatches(@NotNull String name) {
    return name.regionMatches(true, 0, myPrefix, 0, myPrefix.length());
  }

  @Override
  public @NotNull PrefixMatcher cloneWithPrefix(@NotNull String prefix) {
    return new PlainPrefixMatcher(prefix);
  }
}
