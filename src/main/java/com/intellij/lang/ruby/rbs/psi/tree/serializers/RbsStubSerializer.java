/*
 * Base for RBS stub serializers that keeps the element type and builds the serializer's external
 * ID from it.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.psi.stubs.StubSerializer;
import com.intellij.ruby.rbs.common.psi.stub.RbsStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementType;

import org.jetbrains.annotations.NotNull;

public abstract class RbsStubSerializer<Stub extends RbsStub<?>> implements StubSerializer<Stub> {
  protected final @NotNull RbsElementType myElementType;

  public RbsStubSerializer(@NotNull RbsElementType elementType) {
    myElementType = elementType;
  }

  @Override
  public @NotNull String getExternalId() {
    // A debug name X gives the ID "rbs.X", so renaming an element type changes the ID under which
    // stored stubs are matched.
    return "rbs." + myElementType.getDebugName();
  }
}
