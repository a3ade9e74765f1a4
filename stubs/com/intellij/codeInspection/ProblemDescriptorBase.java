// Stand-in for the IntelliJ Platform's ProblemDescriptorBase: the descriptor ProblemsHolder creates.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProblemDescriptorBase implements ProblemDescriptor {
  private final PsiElement myElement;
  private final TextRange myRangeInElement;
  private final String myDescription;
  private final ProblemHighlightType myHighlightType;
  private final LocalQuickFix[] myFixes;

  /** {@code rangeInElement} null: the whole element. */
  public ProblemDescriptorBase(@NotNull PsiElement element,
                               @Nullable TextRange rangeInElement,
                               @NotNull String description,
                               @NotNull ProblemHighlightType highlightType,
                               @NotNull LocalQuickFix @NotNull ... fixes) {
    myElement = element;
    // The range is not checked against the element's length here, whereas the platform reports a
    // range that runs past the element's end as an error.
    myRangeInElement = rangeInElement != null ? rangeInElement : TextRange.from(0, element.getTextLength());
    myDescription = description;
    myHighlightType = highlightType;
    myFixes = fixes;
  }

  @Override
  public @Nullable PsiElement getPsiElement() {
    return myElement.isValid() ? myElement : null;
  }

  @Override
  public @NotNull TextRange getTextRangeInElement() {
    return myRangeInElement;
  }

  @Override
  public @NotNull String getDescriptionTemplate() {
    return myDescription;
  }

  @Override
  public @NotNull ProblemHighlightType getHighlightType() {
    return myHighlightType;
  }

  @Override
  public @NotNull LocalQuickFix @NotNull [] getFixes() {
    return myFixes;
  }

  /** The problem's range in its file, or null when the element is gone. */
  public @Nullable TextRange getTextRange() {
    PsiElement element = getPsiElement();
    return element == null ? null : myRangeInElement.shiftRight(element.getTextRange().getStartOffset());
  }

  @Override
  public String toString() {
    return myDescription;
  }
}
