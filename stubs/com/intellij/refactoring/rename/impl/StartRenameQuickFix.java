// Stand-in for the IntelliJ Platform's StartRenameQuickFix: only what this plugin calls.
package com.intellij.refactoring.rename.impl;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.refactoring.rename.api.RenameTarget;

import org.jetbrains.annotations.NotNull;

/** Starts renaming a target; headless, there is no dialog to type the new name in, so it says what the rename would be. */
public final class StartRenameQuickFix implements LocalQuickFix {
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
    if (target != null) {
      System.out.println("Rename '" + target.getTargetName() + "': use the rename command with the new name");
    }
  }
}
