// Stand-in for the IntelliJ Platform's AbstractTreeNode: only what this plugin calls.
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

public abstract class AbstractTreeNode<T> {
  private final Project myProject;
  private final T myValue;

  protected AbstractTreeNode(@Nullable Project project, @NotNull T value) {
    myProject = project;
    myValue = value;
  }

  public final @Nullable Project getProject() {
    return myProject;
  }

  public final @NotNull T getValue() {
    return myValue;
  }

  public abstract @NotNull Collection<? extends AbstractTreeNode<?>> getChildren();

  protected abstract void update(@NotNull PresentationData presentation);

  protected void postprocess(@NotNull PresentationData presentation) {
  }

  /** The node's presentation, computed now. */
  public final @NotNull PresentationData getPresentation() {
    // A new presentation is built and updated on each call, unlike the platform's node, which
    // keeps one and refreshes it only when updated.
    PresentationData presentation = new PresentationData();
    update(presentation);
    postprocess(presentation);
    return presentation;
  }
}
