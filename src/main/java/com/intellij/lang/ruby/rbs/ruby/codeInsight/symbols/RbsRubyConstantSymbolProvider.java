/*
 * Supplies Ruby constant symbols for constants declared in RBS signatures when Ruby code has no
 * declaration for them. findSymbol checks the RBS model first and then the Ruby constant index.
 * processDynamicSymbols lists RBS constants under a parent FQN through the declaration index and
 * wraps each one in a SymbolImpl.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols;

import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationByParentFqnIndex;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyConstantDeclarationFqnIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType;

final class RbsRubyConstantSymbolProvider implements RubySymbolProvider {
    @Override
    public @Nullable Symbol findSymbol(@NotNull Symbol anchor, @NotNull FQN fqn, @NotNull TypeSet types, @Nullable PsiElement invocationPoint) {
        // Lookups that do not ask for constants, or that name an anonymous FQN, get null.
        if (!types.contains(Type.CONSTANT) || AnonymousDefiningCallType.isAnonymousFQN(fqn))
            return null;

        var project = anchor.getProject();
        var scope = GlobalSearchScope.allScope(project);

        // With no RBS constant at this FQN there is nothing to offer.
        if (RbsConstantSymbol.find(project, scope, Fqn.of(fqn)).isEmpty())
            return null;

        var rubyConstantIndex = RubyConstantDeclarationFqnIndex.getInstance();
        // The Ruby index is checked both at the FQN as given and with Object prepended, so a Ruby
        // declaration in either form hides the RBS constant.
        if (rubyConstantIndex.containsElements(project, scope, fqn) ||
            rubyConstantIndex.containsElements(project, scope, FQN.Builder.concat(CoreFqns.OBJECT, fqn))) {
            return null;
        }

        // The symbol carries the full path as its name, with no PSI element and no parent.
        return new SymbolImpl(project, fqn.getFullPath(), Type.CONSTANT, null);
    }

    @Override
    public boolean processDynamicSymbols(@NotNull Symbol symbol, @Nullable RPsiElement element, @NotNull FQN fqn, @NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint) {
        String name = processor.getName();
        // A name that fails the constant naming check, or a filter that rejects constants, ends
        // this provider's work while returning true so the processor keeps going.
        if (name != null && !RbsNamingConventionUtils.isValidConstantName(name))
            return true;

        Symbol.Filter filter = processor.getFilter();
        if (filter != null && !filter.accepts(Type.CONSTANT.asSet())) {
            return true;
        }

        var project = symbol.getProject();
        var scope = GlobalSearchScope.allScope(project);

        // Object's children are looked up under Fqn.INVALID and other parents under their own FQN.
        // Each indexed value is passed as the symbol's name, and the given symbol becomes its
        // parent, even for Object.
        return RbsDeclarationByParentFqnIndex.processAllValues(
            project,
            scope,
            !fqn.equals(CoreFqns.OBJECT) ? Fqn.of(fqn) : Fqn.INVALID,
            RbsDeclarationByParentFqnIndex.Type.CONSTANT,
            it -> processor.process(new SymbolImpl(project, it, Type.CONSTANT, symbol))
        );
    }
}
