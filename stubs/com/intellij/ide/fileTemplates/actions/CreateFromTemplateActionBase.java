// Stand-in for the IntelliJ Platform's CreateFromTemplateActionBase: only what this plugin calls.
package com.intellij.ide.fileTemplates.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public abstract class CreateFromTemplateActionBase extends AnAction {
  /** Opens the created file in an editor, where the template's variables would be edited in place. */
  public static void startLiveTemplate(@NotNull PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    if (virtualFile != null) FileEditorManager.getInstance(file.getProject()).openFile(virtualFile, true);
  }
}
