/*
 * Exposes a Ruby module as an RBS module symbol. create converts the Ruby symbol's nested name to
 * an Fqn, returns null when that name is invalid, and otherwise gets the instance from the module
 * cache for the project and scope, so calls for one name share an instance and ancestors are
 * gathered only when a new entry is built. It needs read access. The presentation shows the module
 * icon and name, plus a long description naming the parent namespace when there is one.
 */
package com.intellij.lang.ruby.rbs.ruby.model.impl;

import com.intellij.lang.ruby.rbs.ruby.model.cache.RbsRubySymbolsCache;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

public final class RbsRubyModuleSymbol extends RbsRubyContainerSymbol {
  private RbsRubyModuleSymbol(final @NotNull Fqn fqn, final @NotNull List<Ancestor> ancestors) {
    super(fqn, ancestors);
  }

  @Override
  public @NotNull Pointer<RbsRubyModuleSymbol> createPointer() {
    // A hard pointer keeps this instance itself, which holds only a name and ancestor records.
    return Pointer.hardPointer(this);
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    final String name = getName();
    final Supplier<@Nls String> shortDescriptionSupplier =
      RbsBundle.messagePointer("rbs.ruby.model.module.shortDescription", name);
    // Splitting separates the last segment from its parent; a top-level module has an INVALID
    // parent and gets only the short description, while A::B gets a long description naming A.
    final Fqn split = myFqn.split();
    if (split.getParent() == Fqn.INVALID) {
      return new SymbolPresentation(RbsIcons.RBS_MODULE_ICON,
                                    name,
                                    shortDescriptionSupplier);
    }
    return new SymbolPresentation(RbsIcons.RBS_MODULE_ICON,
                                  name,
                                  shortDescriptionSupplier,
                                  RbsBundle.messagePointer("rbs.ruby.model.module.longDescription", name, split.getParent().join()));
  }

  @Override
  public @NotNull String toString() {
    return "RbsRubyModuleSymbol{myFqn=%s}".formatted(myFqn);
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @Nullable RbsRubyModuleSymbol create(final @NotNull Project project,
                                                     final @NotNull SearchScope searchScope,
                                                     final @NotNull Symbol rubySymbol) {
    // Read access is checked before the Ruby symbol and the cache are read.
    ThreadingAssertions.softAssertReadAccess();

    final Fqn fqn = Fqn.of(rubySymbol.getFQNWithNesting());
    if (fqn == Fqn.INVALID) {
      return null;
    }
    // The factory runs only when the cache has no entry for this name, so an existing entry and
    // its ancestors are returned as is.
    return RbsRubySymbolsCache.getInstance(project, searchScope).getRubyModuleSymbols().get(fqn, f -> new RbsRubyModuleSymbol(fqn, getAncestors(rubySymbol)));
  }
}
