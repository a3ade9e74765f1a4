/*
 * Writes and reads the stub for an RBS type declaration. It stores the fully qualified name, then
 * a list of type parameters that may be null, then the declared type signature. It reads them back
 * in exactly that order to rebuild the stub. It also adds the stub to the type declaration FQN
 * index, so the write order, the read order and the stub constructor's argument order all have to
 * stay in line.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.data.serializers.RbsTypeParameterSerializer;
import com.intellij.lang.ruby.rbs.psi.index.RbsTypeDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeParameter;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;
import com.intellij.ruby.rbs.common.psi.stub.RbsTypeDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsTypeDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsTypeDeclarationSerializer extends RbsStubSerializer<RbsTypeDeclarationStub> {

  public RbsTypeDeclarationSerializer() {
    super(RbsTypeDeclarationElementType.INSTANCE);
  }

  @Override
  public void serialize(@NotNull RbsTypeDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    Fqn.serialize(stub.getFqn(), dataStream);
    // Type parameters can be absent, so the nullable list helpers are used on both sides. Putting
    // a plain list reader in deserialize would misread the bytes that follow.
    RbsSerializationUtil.serializeNullableList(stub.getTypeParameters(), dataStream, RbsTypeParameterSerializer::serialize);
    RbsTypeSignatureSerializer.serializeT(stub.getTypeSignature(), dataStream);
  }

  @Override
  public @NotNull RbsTypeDeclarationStub deserialize(@NotNull StubInputStream dataStream, @Nullable StubElement parentStub) throws IOException {
    Fqn fqn = Fqn.deserialize(dataStream);
    // This mirrors the nullable writer above. Whatever this call consumes decides where the type
    // signature starts in the stream.
    List<RbsTypeParameter> typeParameters = RbsSerializationUtil.deserializeNullableList(dataStream, RbsTypeParameterSerializer::deserialize);
    // The signature is the last field written, so it is read last, after the parameter list has
    // been fully read.
    RbsTypeSignature typeSignature = RbsTypeSignatureSerializer.deserializeT(dataStream);
    return new RbsTypeDeclarationStub(parentStub, fqn, typeParameters, typeSignature);
  }

  @Override
  public void indexStub(@NotNull RbsTypeDeclarationStub stub, @NotNull IndexSink sink) {
    // Stubs are indexed only by their FQN, not by type parameters or signature.
    RbsTypeDeclarationFqnIndex.sink(stub, sink);
  }
}
