// Stand-in for the Ruby plugin's LimitedResultSet: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.completion;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionSorter;

import org.jetbrains.annotations.NotNull;

public final class LimitedResultSet {
  private LimitedResultSet() {
  }

  /**
   * A result set passing elements on to the given one until the limit is reached; then it is stopped. Advertisements and
   * restart requests go to the given one.
   */
  public static @NotNull CompletionResultSet wrap(@NotNull CompletionResultSet result, @NotNull CompletionSorter sorter, int limit) {
    CompletionResultSet[] limited = new CompletionResultSet[1];
    int[] count = {0};
    limited[0] = new CompletionResultSet(result.getPrefixMatcher(), element -> {
      result.addElement(element);
      if (++count[0] >= limit) limited[0].stopHere();
    }) {
      @Override
      public void addLookupAdvertisement(@NotNull String text) {
        result.addLookupAdvertisement(text);
      }

      @Override
      public void restartCompletionWhenNothingMatches() {
        result.restartCompletionWhenNothingMatches();
      }
    };
    return limited[0];
  }
}
