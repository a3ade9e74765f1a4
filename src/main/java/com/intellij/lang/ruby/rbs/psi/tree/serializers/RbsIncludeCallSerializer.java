/*
 * Serializes include-call stubs through the inherited module-inclusion serializer and registers
 * them in two indexes. The inherited code handles the stream. This class chooses the element type,
 * builds RbsIncludeCallStub instances and routes them to the container-statement parent index and
 * the included-container name index.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.index.RbsContainerStatementParentFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsIncludedContainerNameIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.stub.RbsIncludeCallStub;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleInclusionCallStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsIncludeCallElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsIncludeCallSerializer extends RbsModuleInclusionCallSerializer {
  public RbsIncludeCallSerializer() {
    super(RbsIncludeCallElementType.INSTANCE);
  }

  @Override
  protected @NotNull RbsModuleInclusionCallStub<?> createStub(@Nullable StubElement<?> parentStub,
                                                              @Nullable String includedModuleName,
                                                              @NotNull List<RbsTypeSignature> includedModuleArguments) {
    // Returning the include-specific type keeps the instanceof check in indexStub true for stubs
    // this serializer creates; the module name may be null.
    return new RbsIncludeCallStub(parentStub, includedModuleName, includedModuleArguments);
  }

  @Override
  public void indexStub(@NotNull RbsModuleInclusionCallStub<?> stub, @NotNull IndexSink sink) {
    // Any other inclusion stub passed in is skipped without indexing.
    if (stub instanceof RbsIncludeCallStub includeCallStub) {
      RbsContainerStatementParentFqnIndex.sink(includeCallStub, sink);
      RbsIncludedContainerNameIndex.sink(includeCallStub, sink);
    }
  }
}
