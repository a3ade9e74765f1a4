// Stand-in for the IntelliJ Platform's WriteCommandAction: only what this plugin calls.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThrowableRunnable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A write action under an (undo) command name; the stand-in has no undo, so it is a named write action. */
public final class WriteCommandAction {
  private WriteCommandAction() {
  }

  public static void runWriteCommandAction(@Nullable Project project, @NotNull Runnable runnable) {
    ApplicationManager.getApplication().runWriteAction(runnable);
  }

  public static <T> T runWriteCommandAction(@Nullable Project project, @NotNull Computable<T> computable) {
    return ApplicationManager.getApplication().runWriteAction(computable);
  }

  public static void runWriteCommandAction(@Nullable Project project, @Nullable String commandName, @Nullable String groupID,
                                           @NotNull Runnable runnable, PsiFile @NotNull ... files) {
    ApplicationManager.getApplication().runWriteAction(runnable);
  }

  public static <E extends Throwable> void writeCommandAction(@Nullable Project project, @NotNull ThrowableRunnable<E> runnable) throws E {
    com.intellij.openapi.application.WriteAction.run(runnable);
  }
}
