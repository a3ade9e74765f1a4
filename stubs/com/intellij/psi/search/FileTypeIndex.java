// Stand-in for the IntelliJ Platform's FileTypeIndex: only what this plugin calls.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import standin.ProjectImpl;
import standin.ProjectIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Looks over the indexed files (project content and libraries) by file type. */
public final class FileTypeIndex {
  private FileTypeIndex() {
  }

  public static @NotNull Collection<VirtualFile> getFiles(@NotNull FileType fileType, @NotNull GlobalSearchScope scope) {
    List<VirtualFile> result = new ArrayList<>();
    // Each call scans the file list with no dumb-mode check, unlike the platform, whose index
    // lookup throws IndexNotReadyException during indexing.
    for (VirtualFile file : files(scope)) {
      if (scope.contains(file) && file.getFileType() == fileType) result.add(file);
    }
    return result;
  }

  public static boolean containsFileOfType(@NotNull FileType type, @NotNull GlobalSearchScope scope) {
    for (VirtualFile file : files(scope)) {
      if (scope.contains(file) && file.getFileType() == type) return true;
    }
    return false;
  }

  static @NotNull List<VirtualFile> files(@NotNull GlobalSearchScope scope) {
    Project project = scope.getProject() != null ? scope.getProject() : ProjectImpl.getOpenProject();
    return project == null ? List.of() : ProjectIndex.getInstance(project).getFiles();
  }
}
