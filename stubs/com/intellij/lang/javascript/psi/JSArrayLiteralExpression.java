// Stand-in for the JavaScript plugin's JSArrayLiteralExpression: only what this plugin calls.
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.stream.Stream;

public interface JSArrayLiteralExpression extends JSExpression {
  @NotNull JSExpression @NotNull [] getExpressions();

  default @NotNull Stream<JSExpression> getExpressionStream() {
    return Arrays.stream(getExpressions());
  }
}
