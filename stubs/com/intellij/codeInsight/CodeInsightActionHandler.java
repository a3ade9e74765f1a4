// Stand-in for the IntelliJ Platform's CodeInsightActionHandler: only what this plugin calls.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/** What a code insight action does in the editor of a file. */
public interface CodeInsightActionHandler {
  void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile);
}
