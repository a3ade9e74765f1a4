/*
 * Stores a type-variable reference signature as three values: its reference kind as an enum
 * constant name, its variable name, and its position as a variable-length int. deserialize reads
 * them back in the same order that serialize writes them.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class RbsTypeVariableReferenceSignatureSerializer implements RbsTypeSignatureSerializer<RbsTypeVariableReferenceSignature> {
  @Override
  public @NotNull RbsTypeVariableReferenceSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    // The kind is matched by constant name, so renaming a ReferenceType constant breaks reading of
    // previously stored data.
    RbsTypeVariableReferenceSignature.ReferenceType referenceType =
      RbsTypeVariableReferenceSignature.ReferenceType.valueOf(dataStream.readNameString());
    String name = Objects.requireNonNull(dataStream.readNameString());
    // Must stay readVarInt to match writeVarInt in serialize, because the variable-length encoding
    // differs from a fixed four-byte int.
    int position = dataStream.readVarInt();

    return new RbsTypeVariableReferenceSignature(referenceType, name, position);
  }

  @Override
  public void serialize(@NotNull RbsTypeVariableReferenceSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(signature.getReferenceType().name());
    dataStream.writeName(signature.getName());
    dataStream.writeVarInt(signature.getPosition());
  }
}
