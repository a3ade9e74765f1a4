/*
 * Stub index that stores class variable declarations under the key formed by
 * containerFqn.join(true), a dot, and the variable name. sink records a stub under that key.
 * getElements and processElements build the same key from a container Fqn and a name and pass it
 * to the base lookup. Unlike the attribute index, results are not filtered further, so every
 * element stored under the key is returned.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.ruby.rbs.common.psi.mixin.RbsVariableDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsVariableDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.Processor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public final class RbsClassVariableDeclarationNameIndex extends RbsStringStubIndexExtension<RbsVariableDeclarationMixin> {
  private final static StubIndexKey<String, RbsVariableDeclarationMixin> KEY = StubIndexKey.createIndexKey("rbs.classVariableDeclaration.name");
  private final static int VERSION = 0;

  @NotNull
  @Override
  public StubIndexKey<String, RbsVariableDeclarationMixin> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    // Raising VERSION changes the combined version, which makes the platform rebuild this index
    // after a change to the key format.
    return super.getVersion() + VERSION;
  }

  @NotNull
  public Collection<RbsVariableDeclarationMixin> getElements(
    @NotNull Project project,
    @NotNull SearchScope scope,
    @NotNull Fqn containerFqn,
    @NotNull String name
  ) {
    // Every match for the key is returned, with no filtering by declaration type.
    return getElements(project, scope, containerFqn.join(true) + "." + name);
  }

  public boolean processElements(
    @NotNull Project project,
    @NotNull SearchScope scope,
    @NotNull Fqn containerFqn,
    @NotNull String name,
    @NotNull Processor<? super RbsVariableDeclarationMixin> processor
  ) {
    // The caller's processor receives every element for the key; its return value decides whether
    // iteration continues.
    return processElements(project, scope, containerFqn.join(true) + "." + name, processor);
  }

  @Override
  @NotNull
  Class<RbsVariableDeclarationMixin> getPsiClass() {
    return RbsVariableDeclarationMixin.class;
  }

  @NotNull
  public static RbsClassVariableDeclarationNameIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RbsClassVariableDeclarationNameIndex.class);
  }

  /**
   * The name is passed in by the caller rather than taken from the stub.
   */
  public static void sink(@NotNull RbsVariableDeclarationStub stub, @NotNull IndexSink sink, @NotNull String name) {
    // The key must match the one built in getElements and processElements, or the stub cannot be
    // found.
    String fullName = stub.getContainerFqn().join(true) + "." + name;
    sink.occurrence(KEY, fullName);
  }
}
