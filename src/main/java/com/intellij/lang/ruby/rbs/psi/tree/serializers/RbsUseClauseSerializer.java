/*
 * Writes and reads the stub for an RBS use clause. The only data stored is the clause type, which
 * a dedicated serializer encodes and decodes. Use clause stubs add nothing to any index.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.data.serializers.RbsUseClauseTypeSerializer;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.psi.stub.RbsUseClauseStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsUseClauseElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsUseClauseSerializer extends RbsStubSerializer<RbsUseClauseStub> {

  public RbsUseClauseSerializer() {
    super(RbsUseClauseElementType.INSTANCE);
  }

  @Override
  public void serialize(@NotNull RbsUseClauseStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // The whole encoding of the clause type is left to RbsUseClauseTypeSerializer. Its deserialize
    // must consume exactly what this writes.
    RbsUseClauseTypeSerializer.serialize(stub.getClauseType(), dataStream);
  }

  @Override
  public @NotNull RbsUseClauseStub deserialize(@NotNull StubInputStream dataStream, @Nullable StubElement parentStub) throws IOException {
    RbsUseClauseType clauseType = RbsUseClauseTypeSerializer.deserialize(dataStream);
    // No other fields exist, so the rebuilt stub holds only its parent and the clause type.
    return new RbsUseClauseStub(parentStub, clauseType);
  }

  @Override
  public void indexStub(@NotNull RbsUseClauseStub stub, @NotNull IndexSink sink) {}
}
