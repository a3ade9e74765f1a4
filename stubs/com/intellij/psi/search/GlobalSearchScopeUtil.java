// Stand-in for the IntelliJ Platform's GlobalSearchScopeUtil: only what this plugin calls.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

public final class GlobalSearchScopeUtil {
  private GlobalSearchScopeUtil() {
  }

  public static @NotNull GlobalSearchScope toGlobalSearchScope(@NotNull SearchScope scope, @NotNull Project project) {
    if (scope instanceof GlobalSearchScope global) return global;
    return GlobalSearchScope.filesScope(project, Arrays.asList(((LocalSearchScope)scope).getVirtualFiles()));
  }
}
