/*
 * Stub index that stores attribute declarations under the key formed by containerFqn.join(true), a
 * dot, and the attribute name. sink adds each stub under that key during indexing. getElements and
 * processElements build the same key from a container Fqn and a name, then keep only elements with
 * the requested declaration type, because the key does not encode the type. Two declarations with
 * the same container and name but different declaration types therefore share one key and are told
 * apart only by that filter.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.mixin.RbsAttributeDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsAttributeDeclarationStub;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public final class RbsAttributeDeclarationNameIndex extends RbsStringStubIndexExtension<RbsAttributeDeclarationMixin> {
  private static final StubIndexKey<String, RbsAttributeDeclarationMixin> KEY = StubIndexKey.createIndexKey("rbs.attributeDeclaration.name");
  private final static int VERSION = 0;

  @NotNull
  @Override
  public StubIndexKey<String, RbsAttributeDeclarationMixin> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    // Raising VERSION changes the combined version, which makes the platform rebuild this index;
    // raise it whenever the key format changes.
    return super.getVersion() + VERSION;
  }

  @NotNull
  public Collection<RbsAttributeDeclarationMixin> getElements(
    @NotNull Project project,
    @NotNull SearchScope scope,
    @NotNull RbsDeclarationType declarationType,
    @NotNull Fqn containerFqn,
    @NotNull String name
  ) {
    // Takes every element for the key, then drops those whose declaration type differs from the
    // requested one.
    return ContainerUtil.filter(
      getElements(project, scope, containerFqn.join(true) + "." + name),
      element -> element.getDeclarationType() == declarationType
    );
  }

  public boolean processElements(
    @NotNull Project project,
    @NotNull SearchScope scope,
    @NotNull RbsDeclarationType declarationType,
    @NotNull Fqn containerFqn,
    @NotNull String name,
    @NotNull Processor<? super RbsAttributeDeclarationMixin> processor
  ) {
    // Elements of another declaration type return true, so iteration skips them and continues;
    // matching elements go to the caller's processor, and a false from it stops iteration.
    return processElements(
      project,
      scope,
      containerFqn.join(true) + "." + name,
      element -> element.getDeclarationType() != declarationType || processor.process(element)
    );
  }

  @Override
  @NotNull
  Class<RbsAttributeDeclarationMixin> getPsiClass() {
    return RbsAttributeDeclarationMixin.class;
  }

  @NotNull
  public static RbsAttributeDeclarationNameIndex getInstance() {
    // Fails if the index is not registered under EP_NAME.
    return EP_NAME.findExtensionOrFail(RbsAttributeDeclarationNameIndex.class);
  }

  public static void sink(@NotNull RbsAttributeDeclarationStub attributeDeclaration, @NotNull IndexSink sink) {
    // This key must be built exactly as in getElements and processElements, or lookups will find
    // nothing.
    sink.occurrence(KEY, attributeDeclaration.getContainerFqn().join(true) + "." + attributeDeclaration.getName());
  }
}
