/*
 * Resolves a Ruby symbol that holds method_missing to its RBS container declaration, and hands
 * back a synthetic symbol whose children are Ruby-side wrappers of that container's members.
 * getDelegateSymbol finds the container across the whole project scope. The returned symbol's
 * processChildren walks the container's children on each call, wrapping class variables, instance
 * variables and methods.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInstanceVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.MethodMissingProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SyntheticMethodMissingSymbol;

final class RbsRubyMethodMissingProvider implements MethodMissingProvider {
    @Nullable
    public Symbol getDelegateSymbol(@NotNull Symbol methodMissingHolder, @NotNull Symbol originalSymbol) {
        Project project = methodMissingHolder.getProject();
        // One scope instance serves both the container lookup and the later child enumeration.
        final SearchScope searchScope = GlobalSearchScope.allScope(project);
        final RbsContainerSymbol rbsContainerSymbol = RbsRubyTypeUtil.findContainerSymbolForRubySymbol(project, searchScope, methodMissingHolder, false, false);
        // With no RBS declaration for the holder there is nothing to delegate to, so no synthetic
        // symbol is built.
        if (rbsContainerSymbol == null) {
            return null;
        }
        // Exposes the RBS container's variables and methods as children of the method_missing holder
        return new SyntheticMethodMissingSymbol(project, methodMissingHolder) {
            public boolean processChildren(@NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint) {
                // allMatch stops at the first child whose processor call returns false and then
                // yields false, signalling the caller to stop. An empty container yields true.
                return rbsContainerSymbol.allChildren(this.myProject, searchScope).allMatch(ch -> {
                    if (ch instanceof RbsClassVariableSymbol) {
                        RbsClassVariableSymbol classVariable = (RbsClassVariableSymbol) ch;
                        return processor.process(new RbsRubyClassVariableSymbol(this.myProject, classVariable));
                    } else if (ch instanceof RbsInstanceVariableSymbol) {
                        RbsInstanceVariableSymbol instanceVariable = (RbsInstanceVariableSymbol) ch;
                        return processor.process(new RbsRubyInstanceVariableSymbol(this.myProject, instanceVariable));
                    } else if (!(ch instanceof RbsMethodSymbol)) {
                        // Child kinds other than variables and methods are skipped, returning true
                        // so the walk continues.
                        return true;
                    } else {
                        RbsMethodSymbol method = (RbsMethodSymbol) ch;
                        return processor.process(new RbsRubyMethodSymbol(this.myProject, method));
                    }
                });
            }
        };
    }
}
