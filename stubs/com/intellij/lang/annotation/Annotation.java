// Stand-in for the IntelliJ Platform's Annotation: what the annotator API needs.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.util.TextRange;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A message (or none) at a range of the file, with its fixes. */
public record Annotation(@NotNull HighlightSeverity severity, @Nullable String message, @NotNull TextRange range,
                         @Nullable ProblemHighlightType highlightType, @NotNull List<Fix> fixes) {
  /** An intention, or a quick fix with the problem it fixes. */
  public record Fix(@Nullable IntentionAction intention, @Nullable LocalQuickFix quickFix, @Nullable ProblemDescriptor descriptor) {
  }
}
