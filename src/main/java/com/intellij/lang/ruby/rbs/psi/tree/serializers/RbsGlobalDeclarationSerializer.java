/*
 * Converts global-variable declaration stubs to and from the stub stream and registers them in the
 * global-variable name index. The stream holds the variable name, written through the name table,
 * and then its type signature. deserialize reads the same two fields in that order.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.index.RbsGlobalVariableDeclarationNameIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;
import com.intellij.ruby.rbs.common.psi.stub.RbsGlobalDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsGlobalDeclarationElementType;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsGlobalDeclarationSerializer extends RbsStubSerializer<RbsGlobalDeclarationStub> {

  public RbsGlobalDeclarationSerializer() {
    super(RbsGlobalDeclarationElementType.INSTANCE);
  }

  @Override
  public void serialize(@NotNull RbsGlobalDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // deserialize requires a non-null name, so getName must return a value for every stub written
    // here.
    dataStream.writeName(stub.getName());
    RbsTypeSignatureSerializer.serializeT(stub.getTypeSignature(), dataStream);
  }

  @Override
  public @NotNull RbsGlobalDeclarationStub deserialize(@NotNull StubInputStream dataStream,
                                                       @Nullable StubElement parentStub)
    throws IOException {
    // requireNonNull raises a NullPointerException on a missing name, so no stub is built without
    // a name.
    final var name = Objects.requireNonNull(dataStream.readNameString());
    final var typeSignature = RbsTypeSignatureSerializer.deserializeT(dataStream);
    return new RbsGlobalDeclarationStub(parentStub, name, typeSignature);
  }

  @Override
  public void indexStub(@NotNull RbsGlobalDeclarationStub stub, @NotNull IndexSink sink) {
    RbsGlobalVariableDeclarationNameIndex.sink(stub, sink);
  }
}
