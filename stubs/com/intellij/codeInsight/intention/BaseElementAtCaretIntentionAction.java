// Stand-in for the IntelliJ Platform's BaseElementAtCaretIntentionAction: only what this plugin calls.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An intention working on the leaf at the caret, or the one just before it. */
public abstract class BaseElementAtCaretIntentionAction implements IntentionAction {
  public abstract boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element);

  public abstract void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element)
    throws IncorrectOperationException;

  @Override
  public final boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    return findElement(project, editor, file) != null;
  }

  @Override
  public final void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) throws IncorrectOperationException {
    PsiElement element = findElement(project, editor, file);
    if (element != null) {
      invoke(project, editor, element);
    }
  }

  private @Nullable PsiElement findElement(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    int offset = editor.getCaretModel().getOffset();
    PsiElement element = file.findElementAt(offset);
    if (element != null && isAvailable(project, editor, element)) return element;
    PsiElement before = offset > 0 ? file.findElementAt(offset - 1) : null;
    return before != null && before != element && isAvailable(project, editor, before) ? before : null;
  }
}
