/*
 * Adapts an RBS instance variable to the Ruby Symbol interface as a symbol of type INSTANCE_FIELD.
 * The wrapped RBS symbol supplies the name, icon and container. The adapter itself has no PSI
 * element, declarations, module or children, and its parent is resolved on each call through
 * RbsRubySymbolUtil.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols;

import com.intellij.lang.ruby.rbs.model.impl.RbsInstanceVariableSymbol;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;

public final class RbsRubyInstanceVariableSymbol implements Symbol {
    private final Project myProject;
    /**
     * The model object this adapter reads all its data from; it takes part in equality.
     */
    private final RbsInstanceVariableSymbol mySymbol;

    public RbsRubyInstanceVariableSymbol(@NotNull Project project, @NotNull RbsInstanceVariableSymbol symbol) {
        myProject = project;
        mySymbol = symbol;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RbsRubyInstanceVariableSymbol that = (RbsRubyInstanceVariableSymbol)o;
        // Equality and hashCode both use the project and the wrapped symbol, which keeps the two
        // consistent.
        return myProject.equals(that.myProject) && mySymbol.equals(that.mySymbol);
    }

    @Override
    public @NotNull Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
        return Collections.emptyList();
    }

    @Override
    public @Nullable Icon getExplicitIcon() {
        return mySymbol.getPresentation().icon();
    }

    @Override
    public @NotNull FQN getFQNWithNesting() {
        // Built from the joined container FQN, a dot, then the name: if join gives Foo and the
        // name is @bar, the string passed to FQN.of is Foo.@bar.
        return FQN.of(mySymbol.getContainerFqn().join() + "." + mySymbol.getName());
    }

    @Override
    public @Nullable Module getModule() {
        return null;
    }

    @Override
    public @NotNull String getName() {
        return mySymbol.getName();
    }

    @Override
    public @Nullable Symbol getParentSymbol() {
        // The container is mapped to a Ruby symbol afresh on every call; nothing is cached here.
        return RbsRubySymbolUtil.findContainerSymbolForRbsSymbol(myProject, mySymbol.getContainerSymbol());
    }

    @Override
    public @NotNull Project getProject() {
        return myProject;
    }

    @Override
    public @Nullable PsiElement getPsiElement() {
        return null;
    }

    @Override
    public @NotNull Type getType() {
        return Type.INSTANCE_FIELD;
    }

    @Override
    public int hashCode() {
        int result = myProject.hashCode();
        result = 31 * result + mySymbol.hashCode();
        return result;
    }

    @Override
    public boolean processChildren(@NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint) {
        // Returns false without ever calling the processor.
        return false;
    }

    @Override
    public @NotNull String toString() {
        // The project is left out of the string form.
        return "RbsRubyInstanceVariableSymbol{" +
               "mySymbol=" + mySymbol +
               '}';
    }
}
