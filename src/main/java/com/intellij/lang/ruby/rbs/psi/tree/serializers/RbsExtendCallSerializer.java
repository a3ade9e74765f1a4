/*
 * Serializes extend-call stubs through the inherited module-inclusion serializer and feeds them
 * into two indexes. The stream format comes from the base class. This class only picks the element
 * type, creates RbsExtendCallStub instances and decides which indexes receive them.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.index.RbsExtendedContainerNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsSingletonStatementParentFqnIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.stub.RbsExtendCallStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleInclusionCallStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsExtendCallElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsExtendCallSerializer extends RbsModuleInclusionCallSerializer {
  public RbsExtendCallSerializer() {
    super(RbsExtendCallElementType.INSTANCE);
  }

  @Override
  protected @NotNull RbsModuleInclusionCallStub<?> createStub(@Nullable StubElement<?> parentStub,
                                                              @Nullable String includedModuleName,
                                                              @NotNull List<RbsTypeSignature> includedModuleArguments) {
    // Returning the extend-specific type lets the instanceof check in indexStub match stubs built
    // here; the module name may be null.
    return new RbsExtendCallStub(parentStub, includedModuleName, includedModuleArguments);
  }

  @Override
  public void indexStub(@NotNull RbsModuleInclusionCallStub<?> stub, @NotNull IndexSink sink) {
    // Stubs of any other inclusion kind fall through and are not indexed.
    if (stub instanceof RbsExtendCallStub extendCallStub) {
      RbsSingletonStatementParentFqnIndex.sink(stub, sink);
      RbsExtendedContainerNameIndex.sink(extendCallStub, sink);
    }
  }
}
