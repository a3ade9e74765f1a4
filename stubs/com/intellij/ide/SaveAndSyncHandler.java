// Stand-in for the IntelliJ Platform's SaveAndSyncHandler: only what this plugin calls.
package com.intellij.ide;

import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

@Service
public final class SaveAndSyncHandler {
  public static @NotNull SaveAndSyncHandler getInstance() {
    return ApplicationManager.getApplication().getService(SaveAndSyncHandler.class);
  }

  /** Re-reads the files open in editors from disk. */
  public void refreshOpenFiles() {
    for (Project project : ProjectUtil.getOpenProjects()) {
      for (VirtualFile file : FileEditorManager.getInstance(project).getOpenFiles()) {
        file.refresh(false, false);
      }
    }
  }
}
