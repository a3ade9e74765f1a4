// Stand-in for the Ruby plugin's NilAnalysisComponent: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.util.ThreeState;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;

/** Whether the symbolic expressions can be nil. */
public final class NilAnalysisComponent {
  private final Map<SymbolicExpression, ThreeState> myCanBeNil = new HashMap<>();

  public void updateCanBeNil(@NotNull SymbolicExpression expression, @NotNull ThreeState canBeNil) {
    myCanBeNil.put(expression, canBeNil);
  }

  public @NotNull ThreeState getCanBeNil(@NotNull SymbolicExpression expression) {
    return myCanBeNil.getOrDefault(expression, ThreeState.UNSURE);
  }

  @NotNull NilAnalysisComponent copy() {
    NilAnalysisComponent copy = new NilAnalysisComponent();
    copy.myCanBeNil.putAll(myCanBeNil);
    return copy;
  }
}
