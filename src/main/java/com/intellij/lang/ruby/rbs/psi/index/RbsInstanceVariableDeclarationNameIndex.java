/*
 * Stub index for instance variable declarations, keyed by the container's joined FQN, a dot and
 * the variable name. sink builds the key when stubs are indexed. getElements and processElements
 * rebuild the same key, then narrow the results by declaration type. Both variable and attribute
 * declarations can sit under one key, so the type check is applied to each kind separately.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeDeclaration;
import com.intellij.ruby.rbs.common.psi.api.RbsVariableDeclaration;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.stub.RbsStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Stub index of all instance variable declarations, supports finding elements of any declaration type
 * (see {@link RbsDeclarationType}).
 */
public final class RbsInstanceVariableDeclarationNameIndex extends RbsStringStubIndexExtension<RbsStubBasedPsiElement> {

  private static final StubIndexKey<String, RbsStubBasedPsiElement> KEY =
    StubIndexKey.createIndexKey("rbs.instanceVariableDeclaration.name");

  private static final int VERSION = 0;

  @SuppressWarnings("ConstantConditions")
  @Override
  public @NotNull StubIndexKey<String, RbsStubBasedPsiElement> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    // The base class version plus a zero offset; raise VERSION when the key format changes so
    // stored keys are rebuilt.
    return super.getVersion() + VERSION;
  }

  /**
   * @return instance variable declarations (both attr and non-attr), filtered by declaration type.
   */
  public @NotNull Collection<RbsStubBasedPsiElement> getElements(@NotNull Project project,
                                                                 @NotNull SearchScope searchScope,
                                                                 @NotNull RbsDeclarationType declarationType,
                                                                 @NotNull Fqn containerFqn,
                                                                 @NotNull String name) {
    // Must match the string built in sink exactly. If containerFqn.join(true) returns "Foo" and
    // name is "@bar", the key is "Foo.@bar".
    String varFqn = containerFqn.join(true) + "." + name;

    //noinspection ConstantConditions
    return ContainerUtil.filter(getElements(project, searchScope, varFqn),
                                element -> {
                                  // A variable declaration is kept only when its declaration type
                                  // equals the requested one.
                                  if (element instanceof RbsVariableDeclaration) {
                                    return ((RbsVariableDeclaration)element).getDeclarationType() == declarationType;
                                  }

                                  if (element instanceof RbsAttributeDeclaration) {
                                    return ((RbsAttributeDeclaration)element).getDeclarationType() == declarationType;
                                  }

                                  // Elements that are neither variable nor attribute declarations
                                  // are dropped here, although processElements passes them
                                  // through.
                                  return false;
                                });
  }

  /**
   * Processes instance variable declarations, skipping attr and non-attr ones of another declaration type.
   */
  public boolean processElements(@NotNull Project project,
                                 @NotNull SearchScope searchScope,
                                 @NotNull RbsDeclarationType declarationType,
                                 @NotNull Fqn containerFqn,
                                 @NotNull String name,
                                 @NotNull Processor<? super RbsStubBasedPsiElement> processor) {
    // Same key construction as in getElements and sink.
    String varFqn = containerFqn.join(true) + "." + name;

    return processElements(project, searchScope, varFqn, element -> {
      if (element instanceof RbsVariableDeclaration &&
          ((RbsVariableDeclaration)element).getDeclarationType() != declarationType) {
        // Returning true skips this element but continues iterating over the remaining ones.
        return true;
      }

      if (element instanceof RbsAttributeDeclaration &&
          ((RbsAttributeDeclaration)element).getDeclarationType() != declarationType) {
        return true;
      }

      // The caller's processor decides whether iteration goes on; its false result is propagated,
      // so processElements returns false.
      return processor.process(element);
    });
  }

  @Override
  @NotNull Class<RbsStubBasedPsiElement> getPsiClass() {
    return RbsStubBasedPsiElement.class;
  }

  public static @NotNull RbsInstanceVariableDeclarationNameIndex getInstance() {
    //noinspection ConstantConditions
    return EP_NAME.findExtensionOrFail(RbsInstanceVariableDeclarationNameIndex.class);
  }

  /**
   * The name is passed separately because the stub supplies only the container FQN; the key is
   * that FQN joined with a dot and the name.
   */
  public static void sink(@NotNull RbsStub<?> stub, @NotNull IndexSink sink, @NotNull String name) {
    //noinspection ConstantConditions
    String fqn = stub.getContainerFqn().join(true) + "." + name;
    sink.occurrence(KEY, fqn);
  }
}
