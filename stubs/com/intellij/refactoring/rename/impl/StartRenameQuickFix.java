// Stand-in for the IntelliJ Platform's StartRenameQuickFix: only what this plugin calls.
package com.intellij.refactoring.rename.impl;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.model.Pointer;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.refactoring.rename.api.RenameTarget;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Starts renaming a target. Headless, the rename dialog is answered by the selected editor's {@link #RENAME} (the rename with the
 * new name the user gave); without one it says what the rename would be.
 */
public final class StartRenameQuickFix implements LocalQuickFix {
  public static final Key<Consumer<RenameTarget>> RENAME = Key.create("standin.rename");
  private final Pointer<? extends RenameTarget> myTargetPointer;
  private final String myTargetName;

  public StartRenameQuickFix(@NotNull RenameTarget target) {
    myTargetPointer = target.createPointer();
    myTargetName = target.getTargetName();
  }

  @Override
  public @NotNull String getName() {
    return "Rename '" + myTargetName + "'";
  }

  @Override
  public @NotNull String getFamilyName() {
    return "Rename";
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    RenameTarget target = myTargetPointer.dereference();
    Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    Consumer<RenameTarget> rename = editor == null ? null : editor.getUserData(RENAME);
    if (target != null && rename != null) {
      rename.accept(target);
    }
    else if (target != null) {
      // Without a RENAME consumer this only prints a line; the platform's fix starts an actual
      // rename.
      System.out.println("Rename '" + target.getTargetName() + "': use the rename command with the new name");
    }
  }
}
