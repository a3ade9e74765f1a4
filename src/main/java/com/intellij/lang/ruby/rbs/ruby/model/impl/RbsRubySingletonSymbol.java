/*
 * Wraps a Ruby symbol as an RBS-backed singleton container symbol, which the IDE shows with the
 * RBS class icon. Instances are made only by the static factory, which turns the Ruby symbol's
 * nested name into an Fqn and returns null when that name is invalid. Otherwise it asks the
 * project and scope's RBS Ruby symbols cache for the singleton under that Fqn, handing it a
 * factory that builds one from the symbol's ancestors. The presentation adds a long description
 * naming the enclosing namespace only when the name is nested.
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

public final class RbsRubySingletonSymbol extends RbsRubyContainerSymbol {

  /**
   * Private so that construction goes through create and the per-scope cache.
   */
  private RbsRubySingletonSymbol(@NotNull Fqn fqn, @NotNull List<Ancestor> ancestors) {
    super(fqn, ancestors);
  }

  @Override
  public @NotNull Pointer<RbsRubySingletonSymbol> createPointer() {
    // A hard pointer keeps a strong reference, so dereferencing it yields this same instance.
    return Pointer.hardPointer(this);
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    var name = getName();
    Supplier<@Nls String> shortDescription =
      RbsBundle.messagePointer("rbs.ruby.model.singleton.shortDescription", name);

    // Splitting the Fqn separates the enclosing namespace from the last segment, and an INVALID
    // parent means the name has no enclosing namespace.
    var nesting = myFqn.split();
    if (nesting.getParent() == Fqn.INVALID) {
      return new SymbolPresentation(RbsIcons.RBS_CLASS_ICON, name, shortDescription);
    }

    // For a nested name, the long description also carries the parent's joined name.
    Supplier<@Nls String> longDescription =
      RbsBundle.messagePointer("rbs.ruby.model.singleton.longDescription", name, nesting.getParent().join());
    return new SymbolPresentation(RbsIcons.RBS_CLASS_ICON, name, shortDescription, longDescription);
  }

  @Override
  public @NotNull String toString() {
    return "RbsRubySingletonSymbol{myFqn=%s}".formatted(myFqn);
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @Nullable RbsRubySingletonSymbol create(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull Symbol symbol
  ) {
    // Soft assertion: a call without read access is reported but still goes on.
    ThreadingAssertions.softAssertReadAccess();

    var fqn = Fqn.of(symbol.getFQNWithNesting());
    // A name that cannot be parsed yields no symbol instead of a cache entry under INVALID.
    if (fqn == Fqn.INVALID) {
      return null;
    }

    var symbols = RbsRubySymbolsCache.getInstance(project, searchScope).getRubySingletonSymbols();
    // Ancestors are computed from the symbol only inside the factory passed to the cache lookup
    // for this Fqn.
    return symbols.get(fqn, __ -> new RbsRubySingletonSymbol(fqn, getAncestors(symbol)));
  }
}
