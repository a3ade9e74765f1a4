// Stand-in IDE: gives library roots of a project (registered in host.xml as standin.libraryRoots).
package standin;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * Host stand-ins tell the project's library roots through this (the Ruby SDK's and gems' dirs, the workspace model's
 * library roots...). When the roots change, call {@code ProjectRootManager.getInstance(project).incModificationCount()}.
 */
public interface LibraryRoots {
  String EP_NAME = "standin.libraryRoots";

  @NotNull Collection<VirtualFile> getLibraryRoots(@NotNull Project project);
}
