// Stand-in for the JavaScript plugin's JSReferenceExpression: only what this plugin calls.
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

public interface JSReferenceExpression extends JSExpression {
  @Nullable String getReferenceName();
}
