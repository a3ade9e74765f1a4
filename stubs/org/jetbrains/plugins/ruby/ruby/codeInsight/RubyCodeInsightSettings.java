// Stand-in for the Ruby plugin's RubyCodeInsightSettings: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import org.jetbrains.annotations.NotNull;

/** Ruby code insight options; fuzzy completion is on unless the system property {@code ruby.completion.fuzzy} is false. */
public final class RubyCodeInsightSettings {
  private static final RubyCodeInsightSettings INSTANCE = new RubyCodeInsightSettings();

  private boolean myFuzzySearchCompletionMode = !"false".equals(System.getProperty("ruby.completion.fuzzy"));

  public static @NotNull RubyCodeInsightSettings getInstance() {
    return INSTANCE;
  }

  public boolean isFuzzySearchCompletionMode() {
    return myFuzzySearchCompletionMode;
  }

  public void setFuzzySearchCompletionMode(boolean fuzzy) {
    myFuzzySearchCompletionMode = fuzzy;
  }
}
