/*
 * Converts RBS method declaration stubs to and from stub streams and feeds them into indexes.
 * serialize writes visibility, the declaration types, the name, the type signatures and the
 * overloaded flag. deserialize reads them back in the same order into a new stub. indexStub puts
 * an instance method into the container-parent index and a singleton method into the
 * singleton-parent index. It puts every method into the name index.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.data.serializers.RbsMethodTypeSignatureSerializer;
import com.intellij.lang.ruby.rbs.psi.index.RbsContainerStatementParentFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsMethodDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsSingletonStatementParentFqnIndex;
import com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.psi.stub.RbsMethodDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsMethodDeclarationElementType;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsMethodDeclarationSerializer extends RbsStubSerializer<RbsMethodDeclarationStub> {
  /**
   * One signature serializer is shared by both directions.
   */
  private static final RbsMethodTypeSignatureSerializer SIGNATURE_SERIALIZER = new RbsMethodTypeSignatureSerializer();

  public RbsMethodDeclarationSerializer() {
    super(RbsMethodDeclarationElementType.INSTANCE);
  }

  @Override
  public void serialize(@NotNull RbsMethodDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // Enums are stored by constant name and restored with valueOf. Renaming a constant makes data
    // written under the old name fail to read.
    dataStream.writeName(stub.getVisibility().name());
    // The declaration types are copied into a list so that the list helper can write them, each as
    // its constant name.
    RbsSerializationUtil.serializeList(List.copyOf(stub.getDeclarationTypes()), dataStream, (type, out) -> out.writeName(type.name()));
    dataStream.writeName(stub.getName());
    RbsSerializationUtil.serializeList(stub.getMethodTypeSignatures(), dataStream, SIGNATURE_SERIALIZER::serialize);
    dataStream.writeBoolean(stub.isOverloaded());
  }

  @Override
  public @NotNull RbsMethodDeclarationStub deserialize(@NotNull StubInputStream dataStream, @Nullable StubElement parentStub)
    throws IOException {
    final var visibility = RbsVisibility.valueOf(dataStream.readNameString());
    // The types are read back into an EnumSet, so the stub again holds a set and any repeated name
    // appears only once.
    final var declarationTypes = EnumSet.noneOf(RbsDeclarationType.class);
    declarationTypes.addAll(RbsSerializationUtil.deserializeList(dataStream, in -> RbsDeclarationType.valueOf(in.readNameString())));
    final var name = Objects.requireNonNull(dataStream.readNameString());
    final var signatures = RbsSerializationUtil.deserializeList(dataStream, SIGNATURE_SERIALIZER::deserialize);
    // The overloaded flag is read last, matching its position in serialize.
    return new RbsMethodDeclarationStub(parentStub, visibility, declarationTypes, name, signatures, dataStream.readBoolean());
  }

  @Override
  public void indexStub(@NotNull RbsMethodDeclarationStub stub, @NotNull IndexSink sink) {
    // The checks are independent, so a method with both declaration types is put into both parent
    // indexes.
    if (stub.getDeclarationTypes().contains(RbsDeclarationType.INSTANCE_DECLARATION)) {
      RbsContainerStatementParentFqnIndex.sink(stub, sink);
    }
    if (stub.getDeclarationTypes().contains(RbsDeclarationType.SINGLETON_DECLARATION)) {
      RbsSingletonStatementParentFqnIndex.sink(stub, sink);
    }
    RbsMethodDeclarationNameIndex.sink(stub, sink, stub.getName());
  }
}
