// Stand-in for the IntelliJ Platform's SymbolDocumentationTargetProvider: only what this plugin calls.
package com.intellij.platform.backend.documentation;

import com.intellij.model.Symbol;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Documentation of symbols. */
public interface SymbolDocumentationTargetProvider {
  ExtensionPointName<SymbolDocumentationTargetProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.platform.backend.documentation.symbolTargetProvider");

  @Nullable DocumentationTarget documentationTarget(@NotNull Project project, @NotNull Symbol symbol);
}
