/*
 * Converts interface-declaration stubs to and from the stub stream and adds each one to the
 * interface-declaration FQN index. The stream holds the fully qualified name followed by the
 * type-parameter list, and deserialize reads them in the same order. The layout matches the first
 * two fields of the class-declaration format but carries no superclass data.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.data.serializers.RbsTypeParameterSerializer;
import com.intellij.lang.ruby.rbs.psi.index.RbsInterfaceDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.stub.RbsInterfaceDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsInterfaceDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsInterfaceDeclarationSerializer extends RbsStubSerializer<RbsInterfaceDeclarationStub> {

  public RbsInterfaceDeclarationSerializer() {
    super(RbsInterfaceDeclarationElementType.INSTANCE);
  }

  @Override
  public void serialize(@NotNull RbsInterfaceDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    Fqn.serialize(stub.getFqn(), dataStream);
    // Written with the nullable-list helper, so the read side must use deserializeNullableList
    // with the matching element deserializer.
    RbsSerializationUtil.serializeNullableList(stub.getTypeParameters(), dataStream, RbsTypeParameterSerializer::serialize);
  }

  @Override
  public @NotNull RbsInterfaceDeclarationStub deserialize(@NotNull StubInputStream dataStream,
                                                          @Nullable StubElement parentStub)
    throws IOException {
    final var fqn = Fqn.deserialize(dataStream);
    final var typeParameters = RbsSerializationUtil.deserializeNullableList(dataStream, RbsTypeParameterSerializer::deserialize);
    // The parent stub passed in becomes the new stub's parent and may be null.
    return new RbsInterfaceDeclarationStub(parentStub, fqn, typeParameters);
  }

  @Override
  public void indexStub(@NotNull RbsInterfaceDeclarationStub stub, @NotNull IndexSink sink) {
    // Key extraction is left to the index class; only the stub and the sink are forwarded.
    RbsInterfaceDeclarationFqnIndex.sink(stub, sink);
  }
}
