// Stand-in for the IntelliJ Platform's PsiErrorElement: only what this plugin calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiErrorElement extends PsiElement {
  @NotNull String getErrorDescription();
}
