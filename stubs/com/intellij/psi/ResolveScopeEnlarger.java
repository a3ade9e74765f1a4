// Stand-in for the IntelliJ Platform's ResolveScopeEnlarger: only what this plugin calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.SearchScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ResolveScopeEnlarger {
  public abstract @Nullable SearchScope getAdditionalResolveScope(@NotNull VirtualFile file, @NotNull Project project);
}
