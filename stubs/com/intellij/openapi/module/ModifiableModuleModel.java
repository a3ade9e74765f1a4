// Stand-in for the IntelliJ Platform's ModifiableModuleModel: only what this plugin calls.
package com.intellij.openapi.module;

import org.jetbrains.annotations.NotNull;

public interface ModifiableModuleModel {
  Module @NotNull [] getModules();

  /** A new module named after the module file, with the file's folder as content root. */
  @NotNull Module newModule(@NotNull String filePath, @NotNull String moduleTypeId);

  void commit();
}
