/*
 * Keeps a stub index of RBS method, alias and attribute declarations, keyed by the container's
 * joined FQN, a dot and the member name. sink writes that key while stubs are indexed, and the
 * lookup overloads rebuild it from a container FQN and a name. Lookups then keep only the elements
 * whose declaration type is in the requested set. Each single-type overload wraps its type in
 * Set.of and hands off to the set-based version.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasMember;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodMember;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.stub.RbsStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RbsMethodDeclarationNameIndex extends RbsStringStubIndexExtension<RbsStubBasedPsiElement> {
  /**
   * Keys have the form joinedContainerFqn + "." + memberName; sink and both set-based lookups
   * build them with the same expression.
   */
  private static final StubIndexKey<String, RbsStubBasedPsiElement> KEY = StubIndexKey.createIndexKey("rbs.methodDeclaration.name");
  private static final int VERSION = 0;

  @Override
  public @NotNull StubIndexKey<String, RbsStubBasedPsiElement> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    return super.getVersion() + VERSION;
  }

  public @NotNull Collection<RbsStubBasedPsiElement> getElements(@NotNull Project project,
                                                                 @NotNull SearchScope searchScope,
                                                                 @NotNull RbsDeclarationType declarationType,
                                                                 @NotNull Fqn containerFqn,
                                                                 @NotNull String name) {
    return getElements(project, searchScope, Set.of(declarationType), containerFqn, name);
  }

  public @NotNull Collection<RbsStubBasedPsiElement> getElements(@NotNull Project project,
                                                                 @NotNull SearchScope searchScope,
                                                                 @NotNull Set<RbsDeclarationType> declarationTypes,
                                                                 @NotNull Fqn containerFqn,
                                                                 @NotNull String name) {
    // If the container joins to "Foo" and the name is "bar", the key is "Foo.bar". The filter then
    // compares declaration types only, because the key already fixes the container and the name.
    return ContainerUtil.filter(getElements(project, searchScope, containerFqn.join(true) + "." + name), element -> {
      if (element instanceof RbsMethodMember) {
        // A method member can carry several declaration types, so it is kept when at least one of
        // them is in the requested set.
        return !Collections.disjoint(declarationTypes, ((RbsMethodMember)element).getDeclarationTypes());
      }
      else if (element instanceof RbsAliasMember) {
        return declarationTypes.contains(((RbsAliasMember)element).getDeclarationType());
      }
      else if (element instanceof RbsAttributeDeclarationElement) {
        return declarationTypes.contains(((RbsAttributeDeclarationElement)element).getDeclarationType());
      }
      else {
        // Elements of any other type stored under the key are dropped from the result.
        return false;
      }
    });
  }

  public boolean processElements(@NotNull Project project,
                                 @NotNull SearchScope searchScope,
                                 @NotNull RbsDeclarationType declarationType,
                                 @NotNull Fqn containerFqn,
                                 @NotNull String name,
                                 @NotNull Processor<? super RbsStubBasedPsiElement> processor) {
    return processElements(project, searchScope, Set.of(declarationType), containerFqn, name, processor);
  }

  /**
   * Returns false as soon as the processor returns false, so callers can stop the search early.
   */
  public boolean processElements(@NotNull Project project,
                                 @NotNull SearchScope searchScope,
                                 @NotNull Set<RbsDeclarationType> declarationTypes,
                                 @NotNull Fqn containerFqn,
                                 @NotNull String name,
                                 @NotNull Processor<? super RbsStubBasedPsiElement> processor) {
    // elements whose declaration type does not match are skipped, the rest go to the processor
    return processElements(project, searchScope, containerFqn.join(true) + "." + name, element -> {
      // Returning true skips this element and lets the search go on. Under the Processor contract
      // only false stops it.
      if (element instanceof RbsMethodMember && Collections.disjoint(declarationTypes, ((RbsMethodMember)element).getDeclarationTypes())) {
        return true;
      }
      else if (element instanceof RbsAliasMember && !declarationTypes.contains(((RbsAliasMember)element).getDeclarationType())) {
        return true;
      }
      else if (element instanceof RbsAttributeDeclarationElement &&
               !declarationTypes.contains(((RbsAttributeDeclarationElement)element).getDeclarationType())) {
        return true;
      }
      else {
        // Elements that pass the type checks, and elements of any type not checked above, go to
        // the caller's processor. Its boolean decides whether the search continues.
        return processor.process(element);
      }
    });
  }

  @Override
  @NotNull Class<RbsStubBasedPsiElement> getPsiClass() {
    // The base stub-based element class is used, so methods, aliases and attributes can all be
    // stored under one key.
    return RbsStubBasedPsiElement.class;
  }

  public static @NotNull RbsMethodDeclarationNameIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RbsMethodDeclarationNameIndex.class);
  }

  public static void sink(@NotNull RbsStub<?> stub, @NotNull IndexSink sink, @NotNull String name) {
    // The stub supplies the container FQN and the caller supplies the member name, so the same
    // stub type can be indexed under whatever name applies.
    sink.occurrence(KEY, stub.getContainerFqn().join(true) + "." + name);
  }
}
