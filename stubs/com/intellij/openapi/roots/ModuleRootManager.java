// Stand-in for the IntelliJ Platform's ModuleRootManager: only what this plugin calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The only module's roots are the project's. */
public final class ModuleRootManager {
  private final Module myModule;

  private ModuleRootManager(@NotNull Module module) {
    myModule = module;
  }

  public static @NotNull ModuleRootManager getInstance(@NotNull Module module) {
    // A new manager per call, where the platform returns the module's single one.
    return new ModuleRootManager(module);
  }

  public @NotNull Module getModule() {
    return myModule;
  }

  public VirtualFile @NotNull [] getContentRoots() {
    VirtualFile root = ((standin.ModuleImpl)myModule).getContentRoot();
    return root == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{root};
  }

  public VirtualFile @NotNull [] getSourceRoots() {
    // Source roots are the content roots here.
    return getContentRoots();
  }

  public @Nullable Sdk getSdk() {
    return ProjectRootManager.getInstance(myModule.getProject()).getProjectSdk();
  }

  public @NotNull ProjectFileIndex getFileIndex() {
    return ProjectFileIndex.getInstance(myModule.getProject());
  }
}
