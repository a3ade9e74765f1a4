/*
 * Abstract base for string-keyed stub indexes whose keys are fully qualified names. It adds Fqn
 * overloads that convert the name to its string key with join(true) and delegate to the
 * String-keyed methods inherited from the base class. Each overload returns at once for
 * Fqn.INVALID: containsElements gives false, getElements gives an empty list, and processElements
 * gives true without calling the processor.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.Processor;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class RbsFqnStubIndexExtension<Psi extends RbsStubBasedPsiElement>
  extends RbsStringStubIndexExtension<Psi> {

  public boolean containsElements(
    final @NotNull Project project,
    final @NotNull SearchScope searchScope,
    final @NotNull Fqn fqn
  ) {
    // Entries match only if they were stored under this same joined form of the name.
    return fqn == Fqn.INVALID ? false : containsElements(project, searchScope, fqn.join(true));
  }

  public @NotNull Collection<Psi> getElements(
    final @NotNull Project project,
    final @NotNull SearchScope searchScope,
    final @NotNull Fqn fqn
  ) {
    return fqn == Fqn.INVALID ? Collections.emptyList() : getElements(project, searchScope, fqn.join(true));
  }

  public boolean processElements(
    final @NotNull Project project,
    final @NotNull SearchScope searchScope,
    final @NotNull Fqn fqn,
    final @NotNull Processor<? super Psi> processor
  ) {
    // Returning true follows the Processor convention, where false means processing stopped early;
    // an invalid name therefore reads as a search that found nothing and was not stopped.
    return fqn == Fqn.INVALID ? true : processElements(project, searchScope, fqn.join(true), processor);
  }
}
