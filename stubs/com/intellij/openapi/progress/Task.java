// Stand-in for the IntelliJ Platform's Task: only what this plugin calls.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Task {
  private final Project myProject;
  private final String myTitle;

  protected Task(@Nullable Project project, @NotNull String title) {
    myProject = project;
    myTitle = title;
  }

  public abstract void run(@NotNull ProgressIndicator indicator);

  public abstract void queue();

  public @Nullable Project getProject() {
    return myProject;
  }

  public @NotNull String getTitle() {
    return myTitle;
  }

  public void onSuccess() {
  }

  public void onThrowable(@NotNull Throwable error) {
    // Prints the stack trace here, where the platform logs the error.
    error.printStackTrace();
  }

  public void onCancel() {
  }

  public void onFinished() {
  }

  /** Runs on a pooled thread; the callbacks then run on the dispatch thread. */
  public abstract static class Backgroundable extends Task {
    protected Backgroundable(@Nullable Project project, @NotNull String title) {
      super(project, title);
    }

    /**
     * canBeCancelled is ignored; the indicator can be cancelled either way.
     */
    protected Backgroundable(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
      super(project, title);
    }

    @Override
    public void queue() {
      // No progress is shown anywhere; the indicator only records its state.
      EmptyProgressIndicator indicator = new EmptyProgressIndicator();
      ApplicationManager.getApplication().executeOnPooledThread(() -> {
        Throwable error = null;
        try {
          ProgressManager.getInstance().runProcess(() -> run(indicator), indicator);
        }
        catch (Throwable t) {
          error = t;
        }
        Throwable failure = error;
        ApplicationManager.getApplication().invokeLater(() -> {
          if (failure instanceof ProcessCanceledException || indicator.isCanceled()) onCancel();
          else if (failure != null) onThrowable(failure);
          else onSuccess();
          onFinished();
        });
      });
    }
  }
}
