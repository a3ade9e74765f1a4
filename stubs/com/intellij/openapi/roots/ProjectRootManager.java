// Stand-in for the IntelliJ Platform's ProjectRootManager: only what this plugin calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Counts root changes; the project SDK is whatever the host's SDK stand-in set. */
@Service(Service.Level.PROJECT)
public final class ProjectRootManager extends SimpleModificationTracker {
  private final Project myProject;
  private Sdk mySdk;

  public ProjectRootManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull ProjectRootManager getInstance(@NotNull Project project) {
    return project.getService(ProjectRootManager.class);
  }

  public @NotNull ProjectFileIndex getFileIndex() {
    return ProjectFileIndex.getInstance(myProject);
  }

  public VirtualFile @NotNull [] getContentRoots() {
    // Gives the project base directory, where the platform gathers the content roots of every
    // module.
    VirtualFile root = myProject.getBaseDir();
    return root == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{root};
  }

  public @Nullable Sdk getProjectSdk() {
    return mySdk;
  }

  public void setProjectSdk(@Nullable Sdk sdk) {
    mySdk = sdk;
    incModificationCount();
  }
}
