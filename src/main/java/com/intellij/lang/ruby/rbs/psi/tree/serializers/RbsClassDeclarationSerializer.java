/*
 * Converts class-declaration stubs to and from the stub byte stream and registers each one in the
 * class-declaration FQN index. serialize writes four fields in a fixed order: the fully qualified
 * name, the type-parameter list, the superclass name and the superclass type arguments.
 * deserialize reads them back in that same order, so a change to either method must be mirrored in
 * the other.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.data.serializers.RbsTypeParameterSerializer;
import com.intellij.lang.ruby.rbs.psi.index.RbsClassDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;
import com.intellij.ruby.rbs.common.psi.stub.RbsClassDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsClassDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsClassDeclarationSerializer extends RbsStubSerializer<RbsClassDeclarationStub> {

  /**
   * Binds this serializer to the single class-declaration element type instance handed to the base
   * class.
   */
  public RbsClassDeclarationSerializer() {
    super(RbsClassDeclarationElementType.INSTANCE);
  }

  @Override
  public void serialize(@NotNull RbsClassDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    Fqn.serialize(stub.getFqn(), dataStream);
    // Type parameters use the nullable-list helper while superclass arguments use the plain list
    // helper, and each read call must use the same helper as its matching write call.
    RbsSerializationUtil.serializeNullableList(stub.getTypeParameters(), dataStream, RbsTypeParameterSerializer::serialize);
    // writeName accepts null, so a class without a superclass is stored this way and comes back
    // from readNameString as null.
    dataStream.writeName(stub.getSuperclassName());
    RbsSerializationUtil.serializeList(stub.getSuperclassTypeArgumentSignatures(), dataStream, RbsTypeSignatureSerializer::serializeT);
  }

  @Override
  public @NotNull RbsClassDeclarationStub deserialize(@NotNull StubInputStream dataStream,
                                                      @Nullable StubElement parentStub)
    throws IOException {
    final var fqn = Fqn.deserialize(dataStream);
    final var typeParameters = RbsSerializationUtil.deserializeNullableList(dataStream, RbsTypeParameterSerializer::deserialize);
    final var superclassName = dataStream.readNameString();
    final var superclassTypeArguments = RbsSerializationUtil.deserializeList(dataStream, RbsTypeSignatureSerializer::deserializeT);
    // The parent stub is passed through unchanged and may be null.
    return new RbsClassDeclarationStub(parentStub, fqn, typeParameters, superclassName, superclassTypeArguments);
  }

  @Override
  public void indexStub(@NotNull RbsClassDeclarationStub stub, @NotNull IndexSink sink) {
    // Only this one index is fed from class-declaration stubs.
    RbsClassDeclarationFqnIndex.sink(stub, sink);
  }
}
