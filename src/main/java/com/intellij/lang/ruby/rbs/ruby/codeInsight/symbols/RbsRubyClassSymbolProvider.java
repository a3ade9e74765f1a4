/*
 * Exposes classes that exist only in RBS signatures to the Ruby symbol resolver. findSymbol
 * answers a lookup for one FQN. It yields a parentless class symbol only when the RBS class has no
 * target class symbol and no Ruby container is found. processDynamicSymbols enumerates RBS classes
 * and class aliases under a parent FQN and feeds each one to the processor as a class symbol. Both
 * methods search the whole-project scope of the given symbol's project, and neither gives the
 * symbols it creates a PSI element.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.symbols;

import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationByParentFqnIndex;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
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

final class RbsRubyClassSymbolProvider implements RubySymbolProvider {
    @Override
    public @Nullable Symbol findSymbol(@NotNull Symbol anchor, @NotNull FQN fqn, @NotNull TypeSet types, @Nullable PsiElement invocationPoint) {
        // Only class lookups with a named FQN are answered; anonymous FQNs and requests without
        // Type.CLASS return null at once.
        if (!types.contains(Type.CLASS) || AnonymousDefiningCallType.isAnonymousFQN(fqn))
            return null;

        var project = anchor.getProject();
        var scope = GlobalSearchScope.allScope(project);

        var abstractClass = RbsClassSymbol.find(project, scope, Fqn.of(fqn)).orElse(null);
        // A null result also comes from an RBS class already tied to a target class symbol, so
        // only RBS-only classes get past this point.
        if (abstractClass == null || abstractClass.getTargetClassSymbol(project, scope) != null)
            return null;

        // Any Ruby container at the non-singleton form of the FQN takes precedence over the RBS
        // entry, so resolution is left to the Ruby side.
        if (RubyFQNUtil.findContainerByFQN(project, types, RObjectClass.makeNonSingletonClassFqn(fqn), invocationPoint) != null) {
            return null;
        }

        // The symbol is created with no PSI element and no parent symbol.
        return new ClassModuleSymbol(project, fqn, Type.CLASS, null, null);
    }

    @Override
    public boolean processDynamicSymbols(@NotNull Symbol symbol, @Nullable RPsiElement element, @NotNull FQN fqn, @NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint) {
        String name = processor.getName();
        // Returning true skips this provider without stopping the processor when the requested
        // name is not a valid class name, and likewise below when the filter rejects classes.
        if (name != null && !RbsNamingConventionUtils.isValidClassName(name))
            return true;

        Symbol.Filter filter = processor.getFilter();
        if (filter != null && !filter.accepts(Type.CLASS.asSet())) {
            return true;
        }

        var project = symbol.getProject();
        var scope = GlobalSearchScope.allScope(project);

        // For Object, the index is queried under Fqn.INVALID and each value becomes a full FQN on
        // its own with no parent. For any other FQN, each value is appended to it (parent A and
        // value B give A followed by B), and the given symbol becomes the parent. The index's
        // boolean result is passed back to the caller.
        return fqn.equals(CoreFqns.OBJECT)
            ? RbsDeclarationByParentFqnIndex.processAllValues(project, scope, Fqn.INVALID,
                                                              Set.of(RbsDeclarationByParentFqnIndex.Type.CLASS,
                                                                     RbsDeclarationByParentFqnIndex.Type.CLASS_ALIAS),
                                                              it -> processor.process(new ClassModuleSymbol(project,
                                                                                                            FQN.of(it),
                                                                                                            Type.CLASS,
                                                                                                            null,
                                                                                                            null)))
            : RbsDeclarationByParentFqnIndex.processAllValues(project, scope, Fqn.of(fqn),
                                                              Set.of(RbsDeclarationByParentFqnIndex.Type.CLASS, RbsDeclarationByParentFqnIndex.Type.CLASS_ALIAS),
                                                              it -> processor.process(new ClassModuleSymbol(project,
                                                                                                            FQN.Builder.concat(fqn, it),
                                                                                                            Type.CLASS,
                                                                                                            null, symbol)));
    }
}
