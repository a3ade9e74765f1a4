// Stand-in for the IntelliJ Platform's GlobalSearchScopesCore: only what this plugin calls.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class GlobalSearchScopesCore {
  public static @NotNull GlobalSearchScope directoryScope(@NotNull Project project, @NotNull VirtualFile directory, boolean withSubdirectories) {
    return GlobalSearchScope.directoryScope(project, directory, withSubdirectories);
  }

  public static @NotNull GlobalSearchScope directoriesScope(@NotNull Project project, boolean withSubdirectories,
                                                            VirtualFile @NotNull ... directories) {
    GlobalSearchScope scope = GlobalSearchScope.EMPTY_SCOPE;
    for (VirtualFile directory : directories) scope = scope.uniteWith(directoryScope(project, directory, withSubdirectories));
    return scope;
  }
}
