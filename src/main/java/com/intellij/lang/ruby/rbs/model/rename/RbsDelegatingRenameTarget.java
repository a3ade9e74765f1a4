/*
 * Adapts an RbsSearchTarget into a rename target by forwarding scope, reference search requests,
 * symbol and presentation to the wrapped delegate. It adds two things of its own: each delegate
 * reference target is wrapped in a ReplaceReferenceTarget, and the delegate's text search requests
 * become text targets that rewrite only the tail of each search string. Equality and hashing use
 * the project and the delegate, so two wrappers over equal delegates count as the same target.
 */
package com.intellij.lang.ruby.rbs.model.rename;

import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.usages.RbsSearchTarget;
import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.rename.api.ReplaceTextTarget;
import com.intellij.refactoring.rename.api.ReplaceTextTargetContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.rename.ReplaceReferenceTarget;

final class RbsDelegatingRenameTarget implements RbsRenameTarget {
  private final Project myProject;
  private final RbsSearchTarget myDelegate;

  RbsDelegatingRenameTarget(@NotNull Project project, @NotNull RbsSearchTarget delegate) {
    myProject = project;
    myDelegate = delegate;
  }

  @Override
  public @NotNull Pointer<RbsDelegatingRenameTarget> createPointer() {
    // The project is copied into a local so the pointer's lambda does not hold this wrapper.
    // Restoring the pointer builds a new wrapper around the restored delegate, or gives null once
    // the project is disposed.
    Project project = myProject;
    return Pointer.delegatingPointer(myDelegate.createPointer(), newDelegate ->
      !project.isDisposed() ? new RbsDelegatingRenameTarget(project, newDelegate) : null
    );
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    RbsDelegatingRenameTarget other = (RbsDelegatingRenameTarget)obj;
    return myProject.equals(other.myProject) && myDelegate.equals(other.myDelegate);
  }

  @Override
  public @Nullable SearchScope getMaximalSearchScope() {
    return myDelegate.getMaximalSearchScope();
  }

  @Override
  public @NotNull Collection<? extends SearchRequest> getReferenceSearchRequests() {
    return myDelegate.getReferenceSearchRequests();
  }

  @Override
  public @NotNull List<ReplaceReferenceTarget> getReferenceTargets() {
    return ContainerUtil.map(myDelegate.getReferenceTargets(), ReplaceReferenceTarget::new);
  }

  @Override
  public @NotNull RbsSymbol getTarget() {
    return myDelegate.getTarget();
  }

  /**
   * This is the name matched against the text search strings in textTargets, taken from the
   * delegate's presentable text.
   */
  public @NotNull String getTargetName() {
    return myDelegate.presentation().getPresentableText();
  }

  @Override
  public int hashCode() {
    return 31 * myProject.hashCode() + myDelegate.hashCode();
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    return myDelegate.presentation();
  }

  @Override
  public @NotNull Collection<ReplaceTextTarget> textTargets(@NotNull ReplaceTextTargetContext context) {
    List<ReplaceTextTarget> textTargets = new ArrayList<>();
    String targetName = getTargetName();
    for (SearchRequest request : myDelegate.getTextSearchRequests()) {
      String searchString = request.getSearchString();
      // The last occurrence is used so that a qualified string keeps its prefix. For "Foo::Bar"
      // with target name "Bar", the index is 5, and renaming to "Baz" gives "Foo::" plus "Baz",
      // which is "Foo::Baz".
      int index = searchString.lastIndexOf(targetName);
      textTargets.add(new ReplaceTextTarget(request, newName -> {
        return searchString.substring(0, index) + searchString.substring(index).replace(targetName, newName);
      }));
    }
    return Collections.unmodifiableList(textTargets);
  }
}
