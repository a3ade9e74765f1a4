// Stand-in for the IntelliJ Platform's SymbolSearchTargetFactory: only what this plugin calls.
package com.intellij.find.usages.symbol;

import com.intellij.find.usages.api.SearchTarget;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Registered as {@code com.intellij.lang.symbolSearchTarget} with {@code forClass} = the symbol class. */
public interface SymbolSearchTargetFactory<T extends Symbol> {
  @Nullable SearchTarget searchTarget(@NotNull Project project, @NotNull T symbol);
}
