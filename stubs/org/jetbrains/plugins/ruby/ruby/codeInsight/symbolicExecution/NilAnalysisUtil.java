// Stand-in for the Ruby plugin's NilAnalysisUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;

public final class NilAnalysisUtil {
  private NilAnalysisUtil() {
  }

  /** Nil when either can be nil; not nil when neither can. */
  public static @NotNull ThreeState mergeCanBeNil(@NotNull ThreeState a, @NotNull ThreeState b) {
    if (a == ThreeState.YES || b == ThreeState.YES) return ThreeState.YES;
    return a == ThreeState.NO && b == ThreeState.NO ? ThreeState.NO : ThreeState.UNSURE;
  }
}
