// Stand-in for the JavaScript plugin's JSCallExpression: only what this plugin calls.
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSCallExpression extends JSExpression {
  @Nullable JSExpression getMethodExpression();

  @NotNull JSExpression @NotNull [] getArguments();
}
