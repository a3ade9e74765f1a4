/*
 * Converts an RbsQualifiedNameTypeSignature to and from a stub stream as its Fqn followed by the
 * list of type-argument signatures. Each list element goes through the shared serializeT and
 * deserializeT helpers.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsQualifiedNameTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil.deserializeList;
import static com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil.serializeList;

public final class RbsQualifiedNameTypeSignatureSerializer implements RbsTypeSignatureSerializer<RbsQualifiedNameTypeSignature> {
  @Override
  public @NotNull RbsQualifiedNameTypeSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    // The Fqn is read before the type-argument list because serialize writes it first. Swapping
    // the two calls on only one side would make the Fqn bytes be decoded as list data.
    Fqn fqn = Fqn.deserialize(dataStream);
    List<RbsTypeSignature> typeArgumentSignatures = deserializeList(dataStream, RbsTypeSignatureSerializer::deserializeT);

    return new RbsQualifiedNameTypeSignature(fqn, typeArgumentSignatures);
  }

  @Override
  public void serialize(
    @NotNull RbsQualifiedNameTypeSignature signature,
    @NotNull StubOutputStream dataStream
  ) throws IOException {
    Fqn.serialize(signature.getFqn(), dataStream);
    serializeList(signature.getTypeArgumentSignatures(), dataStream, RbsTypeSignatureSerializer::serializeT);
  }
}
