// Stand-in for the Ruby plugin's RubyResolveScopesUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.scopes;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RubyResolveScopesUtil {
  private RubyResolveScopesUtil() {
  }

  /** The module of the file with its dependencies and libraries (the gems of its SDK); null outside modules. */
  public static @Nullable GlobalSearchScope getModuleResolveScope(@NotNull VirtualFile file, @NotNull Project project) {
    Module module = ModuleUtilCore.findModuleForFile(file, project);
    return module == null ? null : GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
  }
}
