// Stand-in for the IntelliJ Platform's ProblemDescriptor: only what this plugin calls.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProblemDescriptor {
  @Nullable PsiElement getPsiElement();

  /** The problem's range in {@link #getPsiElement()}. */
  @Nullable TextRange getTextRangeInElement();

  @NotNull String getDescriptionTemplate();

  @NotNull ProblemHighlightType getHighlightType();

  @NotNull LocalQuickFix @NotNull [] getFixes();
}
