// Stand-in for the IntelliJ Platform's PsiEditorUtil: only what this plugin calls.
package com.intellij.psi.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiEditorUtil {
  private PsiEditorUtil() {
  }

  /** The opened editor of the element's file. */
  public static @Nullable Editor findEditor(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (file == null || file.getVirtualFile() == null) return null;
    for (Editor editor : FileEditorManager.getInstance(element.getProject()).getAllEditors()) {
      if (file.getVirtualFile().equals(editor.getVirtualFile())) return editor;
    }
    return null;
  }
}
