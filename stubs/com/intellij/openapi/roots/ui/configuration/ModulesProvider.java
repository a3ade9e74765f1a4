// Stand-in for the IntelliJ Platform's ModulesProvider: only what this plugin calls.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.module.Module;
import org.jetbrains.annotations.NotNull;

public interface ModulesProvider {
  Module @NotNull [] getModules();
}
