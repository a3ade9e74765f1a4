/*
 * Converts RBS module declaration stubs to and from stub streams and indexes them by qualified
 * name. The layout is the qualified name, then the type parameters as a nullable list, then the
 * self-type map. The map is written as an entry count followed by each entry's name and its list
 * of type signatures. deserialize reads the same sequence and rebuilds the map in the written
 * order.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.data.serializers.RbsTypeParameterSerializer;
import com.intellij.lang.ruby.rbs.psi.index.RbsModuleDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleDeclarationStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsModuleDeclarationElementType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsModuleDeclarationSerializer extends RbsStubSerializer<RbsModuleDeclarationStub> {

  public RbsModuleDeclarationSerializer() {
    super(RbsModuleDeclarationElementType.INSTANCE);
  }

  @Override
  public void serialize(@NotNull RbsModuleDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    Fqn.serialize(stub.getFqn(), dataStream);
    // The nullable-list form gives each type parameter a presence flag, so null entries survive
    // the round trip.
    RbsSerializationUtil.serializeNullableList(stub.getTypeParameters(), dataStream, RbsTypeParameterSerializer::serialize);
    // The entry count is written first; entries follow in the map's iteration order.
    dataStream.writeVarInt(stub.getModuleSelfTypes().size());
    for (Map.Entry<String, List<RbsTypeSignature>> selfType : stub.getModuleSelfTypes().entrySet()) {
      dataStream.writeName(selfType.getKey());
      RbsSerializationUtil.serializeList(selfType.getValue(), dataStream, RbsTypeSignatureSerializer::serializeT);
    }
  }

  @Override
  public @NotNull RbsModuleDeclarationStub deserialize(@NotNull StubInputStream dataStream, @Nullable StubElement parentStub)
    throws IOException {
    final var fqn = Fqn.deserialize(dataStream);
    final var typeParameters = RbsSerializationUtil.deserializeNullableList(dataStream, RbsTypeParameterSerializer::deserialize);
    // A LinkedHashMap keeps the entries in the order they were read, so a stub written again keeps
    // the same order.
    final var moduleSelfTypes = new LinkedHashMap<String, List<RbsTypeSignature>>();
    // Counts down from the stored entry count; a count of zero leaves the map empty.
    for (int i = dataStream.readVarInt(); i > 0; i--) {
      // A missing entry name fails immediately instead of putting a null key into the map.
      final var name = Objects.requireNonNull(dataStream.readNameString());
      moduleSelfTypes.put(name, RbsSerializationUtil.deserializeList(dataStream, RbsTypeSignatureSerializer::deserializeT));
    }
    return new RbsModuleDeclarationStub(parentStub, fqn, typeParameters, moduleSelfTypes);
  }

  @Override
  public void indexStub(@NotNull RbsModuleDeclarationStub stub, @NotNull IndexSink sink) {
    // Only the module's qualified name is indexed.
    RbsModuleDeclarationFqnIndex.sink(stub, sink);
  }
}
