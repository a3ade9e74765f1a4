// Stand-in for the JavaScript plugin's JSLiteralExpression: only what this plugin calls.
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

public interface JSLiteralExpression extends JSExpression {
  /** The value of a string literal, null for other literals. */
  @Nullable String getStringValue();
}
