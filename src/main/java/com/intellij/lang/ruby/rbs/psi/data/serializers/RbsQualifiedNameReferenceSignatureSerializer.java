/*
 * Converts an RbsQualifiedNameReferenceSignature to and from a stub stream as four parts in fixed
 * order: a count-prefixed list of use clauses, the container Fqn, the qualified name and the list
 * of type-argument signatures. Use clauses are handled by RbsUseClauseTypeSerializer, and type
 * arguments by the shared serializeT and deserializeT helpers.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsQualifiedNameReferenceSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil.deserializeList;
import static com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil.serializeList;
import static com.intellij.util.ObjectUtils.tryCast;
import static com.intellij.util.containers.ContainerUtil.addIfNotNull;

public final class RbsQualifiedNameReferenceSignatureSerializer implements RbsTypeSignatureSerializer<RbsQualifiedNameReferenceSignature> {
  @Override
  public @NotNull RbsQualifiedNameReferenceSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    // All size entries are read, including ones that are then dropped, so the stream stays
    // aligned. tryCast yields null for a clause that is not a Wildcard, and addIfNotNull skips it.
    // For example, reading three clauses of which one is not a Wildcard gives a list of two.
    int size = dataStream.readVarInt();
    List<RbsUseClauseType.Wildcard> useClauses = new ArrayList<>();
    for (int i = 0; i < size; i++) {
      addIfNotNull(useClauses, tryCast(RbsUseClauseTypeSerializer.deserialize(dataStream), RbsUseClauseType.Wildcard.class));
    }

    Fqn containerFqn = Fqn.deserialize(dataStream);
    // A null name in the stream fails here with NullPointerException rather than producing a
    // signature without a name.
    String qualifiedName = Objects.requireNonNull(dataStream.readNameString());
    List<RbsTypeSignature> typeArgumentSignatures = deserializeList(dataStream, RbsTypeSignatureSerializer::deserializeT);

    return new RbsQualifiedNameReferenceSignature(useClauses, containerFqn, qualifiedName, typeArgumentSignatures);
  }

  @Override
  public void serialize(
    @NotNull RbsQualifiedNameReferenceSignature signature,
    @NotNull StubOutputStream dataStream
  ) throws IOException {
    List<RbsUseClauseType.Wildcard> useClauses = signature.getUseClauses();
    dataStream.writeVarInt(useClauses.size());
    for (RbsUseClauseType useClause : useClauses) {
      RbsUseClauseTypeSerializer.serialize(useClause, dataStream);
    }

    Fqn.serialize(signature.getContainerFqn(), dataStream);
    dataStream.writeName(signature.getQualifiedName());
    serializeList(signature.getTypeArgumentSignatures(), dataStream, RbsTypeSignatureSerializer::serializeT);
  }
}
