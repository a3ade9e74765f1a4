/*
 * Adapts an RBS interface declaration to Ruby's Symbol contract so that Ruby code insight can work
 * with RBS interfaces. The wrapper holds only the project and the RBS symbol. It reads the name,
 * icon and qualified name from the RBS symbol on each call, and reports the declarations, PSI
 * element, parent, module and children as empty or absent. Equality and hashing use both fields,
 * so two wrappers around equal RBS symbols in the same project work as the same key.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols;

import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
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

public final class RbsRubyInterfaceSymbol implements Symbol {
    /**
     * One shared Type, built in the static block from the simple class name, so every instance
     * reports the same custom type.
     */
    private static final Type TYPE;
    private final Project myProject;
    private final RbsInterfaceSymbol mySymbol;

    public RbsRubyInterfaceSymbol(@NotNull Project project, @NotNull RbsInterfaceSymbol symbol) {
        this.myProject = project;
        this.mySymbol = symbol;
    }

    @Override
    @NotNull
    public String getName() {
        return this.mySymbol.getName();
    }

    @Override
    @NotNull
    public Project getProject() {
        return this.myProject;
    }

    @Override
    @NotNull
    public Type getType() {
        return TYPE;
    }

    @Override
    @NotNull
    public Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
        return Collections.emptyList();
    }

    @Nullable
    public PsiElement getPsiElement() {
        return null;
    }

    @Override
    @NotNull
    public FQN getFQNWithNesting() {
        // Builds a Ruby FQN from the joined text of the RBS fqn, so no parent symbol is needed to
        // produce the full name.
        return FQN.of(this.mySymbol.getFqn().join());
    }

    @Nullable
    public Symbol getParentSymbol() {
        return null;
    }

    @Nullable
    public com.intellij.openapi.module.Module getModule() {
        return null;
    }

    public boolean processChildren(@NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint) {
        // Never calls the processor, so callers never see any children of an interface.
        return false;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RbsRubyInterfaceSymbol that = (RbsRubyInterfaceSymbol) o;
        return this.myProject.equals(that.myProject) && this.mySymbol.equals(that.mySymbol);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, with a multiplier of 31, so equal
        // wrappers always share a hash code.
        return (31 * this.myProject.hashCode()) + this.mySymbol.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        return "RbsRubyInterfaceSymbol{mySymbol=%s}".formatted(this.mySymbol);
    }

    @Override
    @Nullable
    public Icon getExplicitIcon() {
        return this.mySymbol.getPresentation().icon();
    }

    static {
        TYPE = new Type(RbsRubyInterfaceSymbol.class.getSimpleName());
    }
}
