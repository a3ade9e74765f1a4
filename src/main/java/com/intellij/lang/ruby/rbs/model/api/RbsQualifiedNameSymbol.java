/*
 * Models RBS symbols identified by a fully qualified name and offers a static lookup that turns an
 * Fqn into matching symbols. The lookup picks a symbol kind from the shape of the joined name.
 * Interface-shaped and type-alias-shaped names go to that one kind's finder, and any other name is
 * searched as class, module and constant, in that order, within one stream.
 */
package com.intellij.lang.ruby.rbs.model.api;

import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public interface RbsQualifiedNameSymbol extends RbsSymbol, PresentableSymbol {
    @Override
    @NotNull Pointer<? extends RbsQualifiedNameSymbol> createPointer();

    @NotNull Fqn getFqn();

    @NlsSafe
    default @NotNull String getFullName() {
        return getFqn().split().getName();
    }

    @NlsSafe
    default @NotNull String getName() {
        return getFqn().split().getName();
    }

    @RequiresReadLock
    @RequiresBackgroundThread(generateAssertion = false)
    static @NotNull Stream<? extends RbsQualifiedNameSymbol> find(final @NotNull Project project,
                                                                  final @NotNull SearchScope searchScope,
                                                                  final @NotNull Fqn fqn) {
        // This is only a soft check, so a missing read lock is reported rather than thrown, and
        // the background-thread annotation generates no assertion.
        ThreadingAssertions.softAssertReadAccess();

        // The INVALID sentinel is compared by identity and yields no results without touching any
        // index.
        if (fqn == Fqn.INVALID) {
            return Stream.empty();
        }
        // The first matching naming check wins, so an interface-shaped name is never searched as a
        // type alias, class, module or constant.
        if (RbsNamingConventionUtils.isValidInterfaceName(fqn.join())) {
            return RbsInterfaceSymbol.find(project, searchScope, fqn).stream();
        }
        if (RbsNamingConventionUtils.isValidTypeAliasName(fqn.join())) {
            return RbsTypeAliasSymbol.find(project, searchScope, fqn).stream();
        }

        return StreamUtil.concatLazy(
            () -> RbsClassSymbol.find(project, searchScope, fqn),
            () -> RbsModuleSymbol.find(project, searchScope, fqn),
            () -> RbsConstantSymbol.find(project, searchScope, fqn)
        );
    }
}
