// Stand-in for the IntelliJ Platform's TemplateManager: only what this plugin calls.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs templates headless: there is no one to type into the variables, so each one keeps its default text, the
 * template's text goes into the document at once and the template is finished.
 */
public final class TemplateManager {
  private final Project myProject;

  private TemplateManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull TemplateManager getInstance(@NotNull Project project) {
    return new TemplateManager(project);
  }

  public @NotNull Template createTemplate(@NotNull String key, @NotNull String group) {
    return new Template(key, group);
  }

  public void startTemplate(@NotNull Editor editor, @NotNull Template template) {
    startTemplate(editor, template, null);
  }

  public void startTemplate(@NotNull Editor editor, @NotNull Template template, @Nullable TemplateEditingListener listener) {
    Document document = editor.getDocument();
    String text = template.getDefaultText();
    TextRange range = template.getInlineRange();
    int start = range != null ? range.getStartOffset() : editor.getCaretModel().getOffset();
    if (range != null) {
      document.replaceString(range.getStartOffset(), range.getEndOffset(), text);
    }
    else {
      document.insertString(start, text);
    }
    editor.getCaretModel().moveToOffset(start + text.length());
    PsiDocumentManager.getInstance(myProject).commitDocument(document);
    if (listener != null) {
      listener.templateFinished(template, false);
    }
  }
}
