/*
 * Declares what the RBS rename usage searcher needs from a target: a pointer that restores the
 * same kind of target, the word searches that find references, the symbols a reference may resolve
 * to, and the renamed symbol.
 */
package com.intellij.lang.ruby.rbs.model.rename;

import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.refactoring.rename.api.RenameTarget;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.rename.ReplaceReferenceTarget;

interface RbsRenameTarget extends RenameTarget {
  @Override
  @NotNull
  Pointer<? extends RbsRenameTarget> createPointer();

  @NotNull Collection<? extends SearchRequest> getReferenceSearchRequests();

  @NotNull List<ReplaceReferenceTarget> getReferenceTargets();

  @NotNull RbsSymbol getTarget();
}
