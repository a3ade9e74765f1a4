// Stand-in for the IntelliJ Platform's Module: only what this plugin calls.
package com.intellij.openapi.module;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;

public interface Module extends ComponentManager {
  Module[] EMPTY_ARRAY = new Module[0];

  @NotNull Project getProject();

  @NotNull String getName();

  @NotNull GlobalSearchScope getModuleScope();

  @NotNull GlobalSearchScope getModuleContentScope();

  @NotNull GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests);

  @NotNull GlobalSearchScope getModuleWithLibrariesScope();
}
