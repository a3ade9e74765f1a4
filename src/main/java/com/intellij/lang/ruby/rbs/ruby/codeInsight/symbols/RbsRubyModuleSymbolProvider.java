/*
 * Supplies Ruby symbol resolution with modules that are declared only in RBS. findSymbol answers a
 * direct lookup of one module FQN. It returns a new ClassModuleSymbol only when RBS declares the
 * module, the RBS module has no target module symbol, and Ruby knows no container under that name.
 * processDynamicSymbols lists the RBS modules and module aliases under a given parent FQN through
 * the declaration-by-parent index, and passes each one as a module symbol to the caller's
 * processor.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols;

import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationByParentFqnIndex;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType;

final class RbsRubyModuleSymbolProvider implements RubySymbolProvider {
    @Nullable
    public Symbol findSymbol(@NotNull Symbol anchor, @NotNull FQN fqn, @NotNull TypeSet types, @Nullable PsiElement invocationPoint) {
        // Only module lookups are served, and anonymous FQNs are turned away before any index or
        // scope work starts.
        if (types.contains(Type.MODULE) && !AnonymousDefiningCallType.isAnonymousFQN(fqn)) {
            Project project = anchor.getProject();
            SearchScope searchScope = GlobalSearchScope.allScope(project);
            RbsModuleSymbol module = RbsModuleSymbol.find(project, searchScope, Fqn.of(fqn)).orElse(null);
            // A missing module and a module that has a target module symbol both give null, so
            // only RBS modules without a target get a symbol from this provider.
            if (module == null || module.getTargetModuleSymbol(project, searchScope) != null) {
                return null;
            }
            // A container already known to Ruby under this name takes precedence
            if (RubyFQNUtil.findContainerByFQN(project, types, RObjectClass.makeNonSingletonClassFqn(fqn), invocationPoint) != null) {
                return null;
            }
            // The last two constructor arguments are null, while the nested branch of
            // processDynamicSymbols passes the enclosing symbol in that last position.
            return new ClassModuleSymbol(project, fqn, Type.MODULE, null, null);
        }
        return null;
    }

    public boolean processDynamicSymbols(@NotNull Symbol symbol, @Nullable RPsiElement element, @NotNull FQN fqn, @NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint) {
        String name = processor.getName();
        // Returning true gives no symbols while letting processing go on. A null name skips this
        // check, so every module name can be offered.
        if (name != null && !RbsNamingConventionUtils.isValidModuleName(name)) {
            return true;
        }
        Symbol.Filter filter = processor.getFilter();
        // Also gives no symbols when the filter rejects modules, and a null filter lets modules
        // through.
        if (filter != null && !filter.accepts(Type.MODULE.asSet())) {
            return true;
        }
        Project project = symbol.getProject();
        SearchScope searchScope = GlobalSearchScope.allScope(project);
        // Module declarations and module aliases are both listed, and each is turned into a plain
        // MODULE symbol.
        Set<RbsDeclarationByParentFqnIndex.Type> types = Set.of(RbsDeclarationByParentFqnIndex.Type.MODULE, RbsDeclarationByParentFqnIndex.Type.MODULE_ALIAS);
        // Top-level modules are looked up under the invalid parent fqn
        if (fqn.equals(CoreFqns.OBJECT)) {
            return RbsDeclarationByParentFqnIndex.processAllValues(project, searchScope, Fqn.INVALID, types, value -> {
                // Here each index value is used as a complete FQN on its own, and no parent symbol
                // is attached.
                return processor.process(new ClassModuleSymbol(project, FQN.of(value), Type.MODULE, null, null));
            });
        }
        return RbsDeclarationByParentFqnIndex.processAllValues(project, searchScope, Fqn.of(fqn), types, value -> {
            // Here each index value is a child name added to fqn with FQN.Builder.concat, and
            // symbol becomes the parent. For example, parent Foo and value Bar give a module named
            // from Foo and Bar.
            return processor.process(new ClassModuleSymbol(project, FQN.Builder.concat(fqn, value), Type.MODULE, null, symbol));
        });
    }
}
