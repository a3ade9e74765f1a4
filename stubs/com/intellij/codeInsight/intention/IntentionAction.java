// Stand-in for the IntelliJ Platform's IntentionAction: only what this plugin calls.
package com.intellij.codeInsight.intention;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/** An action offered at the caret (Alt+Enter); registered as {@code com.intellij.intentionAction}. */
public interface IntentionAction extends FileModifier {
  @NotNull String getText();

  @NotNull String getFamilyName();

  boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file);

  void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) throws IncorrectOperationException;

  /** DIFF: the preview is the change the action makes when applied to a copy. */
  default @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    return IntentionPreviewInfo.DIFF;
  }
}
