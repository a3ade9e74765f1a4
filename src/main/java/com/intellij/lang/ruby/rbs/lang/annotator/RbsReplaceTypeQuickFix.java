/*
 * Offers an interactive quick fix that swaps the flagged text for a template placeholder prefilled
 * with "untyped". applyFix takes the problem's PSI element, puts the selected editor's caret on
 * it, builds an inline template over the element's leading characters and starts it so the user
 * can accept or edit the value. myText sizes that range and fills the display name.
 */
package com.intellij.lang.ruby.rbs.lang.annotator;

import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.ruby.rbs.common.RbsBundle;

import org.jetbrains.annotations.NotNull;

final class RbsReplaceTypeQuickFix implements LocalQuickFix, DumbAware {

  /**
   * Its length fixes how many leading characters of the element are replaced, and it also appears
   * in the fix name.
   */
  private final @NotNull String myText;

  RbsReplaceTypeQuickFix(final @NotNull String text) {
    myText = text;
  }

  @Override
  public boolean availableInBatchMode() {
    return false;
  }

  @Override
  public void applyFix(final @NotNull Project project, final @NotNull ProblemDescriptor descriptor) {
    final var editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    // With no text editor selected there is nowhere to run the template, so the fix does nothing.
    if (editor == null) return;

    final var element = descriptor.getPsiElement();
    editor.getCaretModel().moveToOffset(element.getTextOffset());

    final var builder = (TemplateBuilderImpl)TemplateBuilderFactory.getInstance().createTemplateBuilder(element);
    // allOf spans 0 to myText's length, relative to the element; for "self" that is 0 to 4, which
    // becomes one variable defaulting to "untyped".
    builder.replaceRange(TextRange.allOf(myText), "untyped");

    final var template = builder.buildInlineTemplate();
    final var manager = TemplateManager.getInstance(project);
    manager.startTemplate(editor, template);
  }

  @Override
  public @NotNull String getFamilyName() {
    return RbsBundle.message("rbs.annotation.type.contexts.keyword.in.invalid.context.replace.quickfix.family.name");
  }

  @Override
  public @NotNull String getName() {
    // myText fills the message parameter.
    return RbsBundle.message("rbs.annotation.type.contexts.keyword.in.invalid.context.replace.quickfix.name", myText);
  }
}
