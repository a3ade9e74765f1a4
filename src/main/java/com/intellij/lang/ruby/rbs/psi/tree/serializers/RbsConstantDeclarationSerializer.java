/*
 * Converts constant-declaration stubs to and from the stub stream and adds each one to the
 * constant-declaration FQN index. The stream holds the fully qualified name followed by the
 * constant's type signature. deserialize reads them in that same order and combines them with the
 * parent stub into a new stub.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.index.RbsConstantDeclarationFqnIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;
import com.intellij.ruby.rbs.common.psi.stub.RbsConstDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsConstantDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsConstantDeclarationSerializer extends RbsStubSerializer<RbsConstDeclarationStub> {

  public RbsConstantDeclarationSerializer() {
    super(RbsConstantDeclarationElementType.INSTANCE);
  }

  @Override
  public void serialize(@NotNull RbsConstDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    Fqn.serialize(stub.getFqn(), dataStream);
    // serializeT here is paired with deserializeT on read, so both sides agree on how the
    // signature is encoded.
    RbsTypeSignatureSerializer.serializeT(stub.getTypeSignature(), dataStream);
  }

  @Override
  public @NotNull RbsConstDeclarationStub deserialize(@NotNull StubInputStream dataStream, @Nullable StubElement parentStub) throws IOException {
    final var fqn = Fqn.deserialize(dataStream);
    final var typeSignature = RbsTypeSignatureSerializer.deserializeT(dataStream);
    return new RbsConstDeclarationStub(parentStub, fqn, typeSignature);
  }

  @Override
  public void indexStub(@NotNull RbsConstDeclarationStub stub, @NotNull IndexSink sink) {
    // Key extraction is left to the index class; this method only forwards the stub and the sink.
    RbsConstantDeclarationFqnIndex.sink(stub, sink);
  }
}
