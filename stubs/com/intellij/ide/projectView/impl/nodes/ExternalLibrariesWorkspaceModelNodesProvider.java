// Stand-in for the IntelliJ Platform's ExternalLibrariesWorkspaceModelNodesProvider: only what this plugin calls.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.platform.workspace.storage.WorkspaceEntity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes External Libraries nodes for the workspace entities of one class. */
public interface ExternalLibrariesWorkspaceModelNodesProvider<T extends WorkspaceEntity> {
  ExtensionPointName<ExternalLibrariesWorkspaceModelNodesProvider<?>> EP_NAME =
    ExtensionPointName.create("com.intellij.externalLibrariesWorkspaceModelNodesProvider");

  @NotNull Class<T> getWorkspaceClass();

  @Nullable AbstractTreeNode<?> createNode(@NotNull T entity, @NotNull Project project, @Nullable ViewSettings settings);
}
