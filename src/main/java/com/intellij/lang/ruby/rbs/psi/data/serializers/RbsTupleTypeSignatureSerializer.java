/*
 * Converts an RbsTupleTypeSignature to and from a stub stream as one list of element type
 * signatures. Each element is handled by the shared serializeT and deserializeT helpers.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsTupleTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil.deserializeList;
import static com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil.serializeList;

public final class RbsTupleTypeSignatureSerializer implements RbsTypeSignatureSerializer<RbsTupleTypeSignature> {
  @Override
  public @NotNull RbsTupleTypeSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    // Nothing is stored outside the list, not even a separate count or flag. The list helper calls
    // here and in serialize must therefore stay paired, using the same element reader and writer,
    // for the stream to decode.
    return new RbsTupleTypeSignature(deserializeList(dataStream, RbsTypeSignatureSerializer::deserializeT));
  }

  @Override
  public void serialize(@NotNull RbsTupleTypeSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    serializeList(signature.getTypeSignatures(), dataStream, RbsTypeSignatureSerializer::serializeT);
  }
}
