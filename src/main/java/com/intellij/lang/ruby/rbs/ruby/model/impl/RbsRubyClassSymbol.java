/*
 * Represents a Ruby class as an RBS container symbol, identified by its fully qualified name and
 * built with its ancestor list. create turns a Ruby symbol into an Fqn and returns one instance
 * per Fqn from the per-scope symbols cache, so repeat calls share an object. getPresentation
 * builds the class icon, name and localized descriptions.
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

public final class RbsRubyClassSymbol extends RbsRubyContainerSymbol {
  /**
   * Private, so instances come only from create and therefore from the cache.
   */
  private RbsRubyClassSymbol(@NotNull Fqn fqn, @NotNull List<Ancestor> ancestors) {
    super(fqn, ancestors);
  }

  @Override
  public @NotNull Pointer<RbsRubyClassSymbol> createPointer() {
    // A hard pointer holds this very object, so dereferencing it returns the same instance rather
    // than one looked up again.
    return Pointer.hardPointer(this);
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    String className = getName();
    Fqn fqn = myFqn.split();
    Supplier<@Nls String> shortDescription = RbsBundle.messagePointer("rbs.ruby.model.class.shortDescription", className);
    // A class with no enclosing namespace gets only the short description; a nested class also
    // gets a long description naming its parent, joined back into a string.
    if (fqn.getParent() == Fqn.INVALID) {
      return new SymbolPresentation(RbsIcons.RBS_CLASS_ICON, className, shortDescription);
    } else {
      Supplier<@Nls String> longDescription = RbsBundle.messagePointer("rbs.ruby.model.class.longDescription", className, fqn.getParent().join());
      return new SymbolPresentation(RbsIcons.RBS_CLASS_ICON, className, shortDescription, longDescription);
    }
  }

  @Override
  public @NotNull String toString() {
    return "RbsRubyClassSymbol{myFqn=%s}".formatted(myFqn);
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @Nullable RbsRubyClassSymbol create(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull Symbol symbol) {
    ThreadingAssertions.softAssertReadAccess();

    Fqn fqn = Fqn.of(symbol.getFQNWithNesting());
    // A symbol whose FQN with nesting can't be parsed yields null instead of a class symbol.
    if (fqn == Fqn.INVALID) {
      return null;
    }

    RbsRubySymbolsCache.Instance instance = RbsRubySymbolsCache.getInstance(project, searchScope);
    // Ancestors are computed only on a cache miss; a later call with the same Fqn in the same
    // scope returns the cached object, even for a different Ruby symbol, until the stamp check in
    // RbsRubySymbolsCache clears it.
    return instance.getRubyClassSymbols().get(fqn, __ -> new RbsRubyClassSymbol(fqn, getAncestors(symbol)));
  }
}
