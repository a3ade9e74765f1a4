// Stand-in for the IntelliJ Platform's ResolveScopeProvider: only what this plugin calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ResolveScopeProvider {
  public abstract @Nullable GlobalSearchScope getResolveScope(@NotNull VirtualFile file, @NotNull Project project);
}
