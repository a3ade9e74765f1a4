// Stand-in for the IntelliJ Platform's LocalQuickFix: only what this plugin calls.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.FileModifier;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** A fix offered with a problem. */
public interface LocalQuickFix extends FileModifier {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  default @NotNull String getName() {
    return getFamilyName();
  }

  @NotNull String getFamilyName();

  void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor);

  default boolean availableInBatchMode() {
    return true;
  }

  /** DIFF: the preview is the change the fix makes when applied to a copy. */
  default @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
    // Always DIFF here; IntelliJ's default can also return EMPTY.
    return IntentionPreviewInfo.DIFF;
  }
}
