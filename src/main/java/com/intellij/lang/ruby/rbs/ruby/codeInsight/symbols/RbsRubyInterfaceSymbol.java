package com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols;

import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;

public final class RbsRubyInterfaceSymbol implements Symbol {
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
        String name = this.mySymbol.getName();
        return name;
    }

    @Override
    @NotNull
    public Project getProject() {
        Project project = this.myProject;
        return project;
    }

    @Override
    @NotNull
    public Type getType() {
        Type type = TYPE;
        return type;
    }

    @Override
    @NotNull
    public Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
        List<PsiElement> emptyList = Collections.emptyList();
        return emptyList;
    }

    @Nullable
    public PsiElement getPsiElement() {
        return null;
    }

    @Override
    @NotNull
    public FQN getFQNWithNesting() {
        FQN of = FQN.of(this.mySymbol.getFqn().join());
        return of;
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
        return (31 * this.myProject.hashCode()) + this.mySymbol.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        String format = "RbsRubyInterfaceSymbol{mySymbol=%s}".formatted(this.mySymbol);
        return format;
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
