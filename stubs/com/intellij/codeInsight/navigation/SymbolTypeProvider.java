// Stand-in for the IntelliJ Platform's SymbolTypeProvider: only what this plugin calls.
package com.intellij.codeInsight.navigation;

import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** "Go to Type Declaration" for symbols; registered as {@code com.intellij.symbolTypeProvider}. */
public interface SymbolTypeProvider {
  @NotNull List<? extends Symbol> getSymbolTypes(@NotNull Project project, @NotNull Symbol symbol);
}
