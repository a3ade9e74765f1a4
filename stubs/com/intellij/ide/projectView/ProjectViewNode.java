// Stand-in for the IntelliJ Platform's ProjectViewNode: a project view node, decorated by the registered decorators.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProjectViewNode<T> extends AbstractTreeNode<T> {
  private final ViewSettings mySettings;

  protected ProjectViewNode(@Nullable Project project, @NotNull T value, @Nullable ViewSettings settings) {
    super(project, value);
    mySettings = settings;
  }

  public final @Nullable ViewSettings getSettings() {
    return mySettings;
  }

  public @Nullable VirtualFile getVirtualFile() {
    return null;
  }

  @Override
  protected void postprocess(@NotNull PresentationData presentation) {
    for (ProjectViewNodeDecorator decorator : ProjectViewNodeDecorator.EP_NAME.getExtensionList()) {
      decorator.decorate(this, presentation);
    }
  }
}
