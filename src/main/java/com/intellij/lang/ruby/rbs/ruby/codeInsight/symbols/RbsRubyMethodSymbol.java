/*
 * Exposes an RBS method declaration as a Ruby instance-method symbol. It wraps the project and the
 * RBS method symbol. The name, visibility, icon and dotted qualified name come from the RBS data,
 * and the owning container is looked up through RbsRubySymbolUtil when it is asked for. Argument
 * information, args presentation, call type, declarations and the PSI element are all reported as
 * unavailable, so callers get only naming, ownership and visibility from this symbol. Equality and
 * hashing depend on both the project and the RBS symbol.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols;

import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RbsRubyMethodSymbol implements RMethodSymbol {
    private final Project myProject;
    private final RbsMethodSymbol mySymbol;

    public RbsRubyMethodSymbol(@NotNull Project project, @NotNull RbsMethodSymbol symbol) {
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
        // The type is fixed, so every wrapped method reports INSTANCE_METHOD whatever the RBS
        // symbol holds.
        return Type.INSTANCE_METHOD;
    }

    @Override
    @NotNull
    public Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
        return Collections.emptyList();
    }

    @Override
    @Nullable
    public PsiElement getPsiElement() {
        return null;
    }

    @Override
    @NotNull
    public FQN getFQNWithNesting() {
        // Joins the container's fqn text, a dot and the method name. For example, a container
        // whose fqn joins to "X" and a method "run" give "X.run".
        return FQN.of(this.mySymbol.getContainerFqn().join() + "." + this.mySymbol.getName());
    }

    @Nullable
    public Symbol getParentSymbol() {
        // The parent is looked up on every call instead of being stored, and it is null whenever
        // the utility finds no Ruby symbol for the RBS container.
        return RbsRubySymbolUtil.findContainerSymbolForRbsSymbol(this.myProject, this.mySymbol.getContainerSymbol());
    }

    @Nullable
    public com.intellij.openapi.module.Module getModule() {
        return null;
    }

    public boolean processChildren(@NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint) {
        return false;
    }

    // Anything other than public RBS visibility is treated as private
    @NotNull
    public Visibility getVisibility() {
        return this.mySymbol.getVisibility() == RbsVisibility.PUBLIC_VISIBILITY ? Visibility.PUBLIC : Visibility.PRIVATE;
    }

    @Nullable
    public String getArgsPresentation() {
        return null;
    }

    @Override
    @Nullable
    public List<ArgumentInfo> getArgumentInfos() {
        // Returns null rather than an empty list, because no argument data is taken from the RBS
        // signature.
        return null;
    }

    @Nullable
    public List<ArgumentInfo> getArgumentInfos(boolean includeDefaultArgs) {
        // Gives the same null result whatever the value of includeDefaultArgs.
        return null;
    }

    @Nullable
    public RType getCallType(@Nullable RCall call) {
        // No return type is worked out for any call, including a null call.
        return null;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RbsRubyMethodSymbol that = (RbsRubyMethodSymbol) o;
        return this.myProject.equals(that.myProject) && this.mySymbol.equals(that.mySymbol);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so hashCode stays consistent with equality.
        return (31 * this.myProject.hashCode()) + this.mySymbol.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        return "RbsRubyMethodSymbol{mySymbol=%s}".formatted(this.mySymbol);
    }

    @Override
    @Nullable
    public Icon getExplicitIcon() {
        return this.mySymbol.getPresentation().icon();
    }
}
