// Stand-in for the JavaScript plugin's JSObjectLiteralExpression: only what this plugin calls.
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

public interface JSObjectLiteralExpression extends JSExpression {
  @NotNull JSProperty @NotNull [] getProperties();
}
