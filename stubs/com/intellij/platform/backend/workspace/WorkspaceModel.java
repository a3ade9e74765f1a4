// Stand-in for the IntelliJ Platform's WorkspaceModel: the project's current entity storage, replaced on each update.
package com.intellij.platform.backend.workspace;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.platform.workspace.storage.EntityStorage;
import com.intellij.platform.workspace.storage.MutableEntityStorage;
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager;
import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

@Service(Service.Level.PROJECT)
public final class WorkspaceModel {
  private final Project myProject;
  private final VirtualFileUrlManager myVirtualFileUrlManager = VirtualFileUrlManager.create();
  private volatile EntityStorage myCurrentSnapshot = MutableEntityStorage.create().toSnapshot();

  public WorkspaceModel(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull WorkspaceModel getInstance(@NotNull Project project) {
    return project.getService(WorkspaceModel.class);
  }

  public @NotNull EntityStorage getCurrentSnapshot() {
    return myCurrentSnapshot;
  }

  public @NotNull VirtualFileUrlManager getVirtualFileUrlManager() {
    return myVirtualFileUrlManager;
  }

  /** Applies the updater to a copy of the current storage and makes the result current (library roots may change). */
  public synchronized void update(@NotNull String description, @NotNull Consumer<? super MutableEntityStorage> updater) {
    MutableEntityStorage builder = MutableEntityStorage.from(myCurrentSnapshot);
    updater.accept(builder);
    myCurrentSnapshot = builder.toSnapshot();
    ProjectRootManager.getInstance(myProject).incModificationCount();
  }
}
