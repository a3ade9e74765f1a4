/*
 * A symbol for syntactic sugar that stands for other RBS symbols, which are resolved on demand for
 * a given project and search scope.
 */
package com.intellij.lang.ruby.rbs.model.api;

import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RbsSyntacticSugarSymbol extends RbsSymbol {
    @Override
    @NotNull Pointer<? extends RbsSyntacticSugarSymbol> createPointer();

    /**
     * The annotation inserts no runtime check, so callers must themselves keep this resolution off
     * the UI thread.
     */
    @RequiresBackgroundThread(generateAssertion = false)
    @NotNull List<? extends RbsSymbol> getDynamicSymbols(@NotNull Project project, @NotNull SearchScope scope);
}
