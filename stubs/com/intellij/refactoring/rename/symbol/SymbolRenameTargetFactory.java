// Stand-in for the IntelliJ Platform's SymbolRenameTargetFactory: only what this plugin calls.
package com.intellij.refactoring.rename.symbol;

import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.refactoring.rename.api.RenameTarget;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Registered as {@code com.intellij.rename.symbolRenameTargetFactory}. */
public interface SymbolRenameTargetFactory {
  @Nullable RenameTarget renameTarget(@NotNull Project project, @NotNull Symbol symbol);
}
