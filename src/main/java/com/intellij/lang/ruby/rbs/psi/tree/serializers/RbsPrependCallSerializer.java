/*
 * Prepend-call serializer built on the shared inclusion-call format. It turns the decoded module
 * name and arguments into a prepend stub and indexes that stub by its parent container's FQN.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.index.RbsContainerStatementParentFqnIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleInclusionCallStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsPrependCallStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsPrependCallElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsPrependCallSerializer extends RbsModuleInclusionCallSerializer {

  public RbsPrependCallSerializer() {
    super(RbsPrependCallElementType.INSTANCE);
  }

  @Override
  protected @NotNull RbsModuleInclusionCallStub<?> createStub(@Nullable StubElement<?> parentStub,
                                                              @Nullable String includedModuleName,
                                                              @NotNull List<RbsTypeSignature> includedModuleArguments) {
    // This is the only spot that picks the stub class. Everything written and read comes from the
    // base class.
    return new RbsPrependCallStub(parentStub, includedModuleName, includedModuleArguments);
  }

  @Override
  public void indexStub(@NotNull RbsModuleInclusionCallStub<?> stub, @NotNull IndexSink sink) {
    // The stub is indexed by the FQN of its enclosing container, not by the name of the module
    // being prepended.
    RbsContainerStatementParentFqnIndex.sink(stub, sink);
  }
}
