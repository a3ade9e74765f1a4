/*
 * Stores an optional type signature as just its wrapped type signature. The inner signature is
 * written with the generic serializeT helper, read back with deserializeT, and then wrapped in a
 * new RbsOptionalTypeSignature.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsOptionalTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class RbsOptionalTypeSignatureSerializer implements RbsTypeSignatureSerializer<RbsOptionalTypeSignature> {

  @Override
  public @NotNull RbsOptionalTypeSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    return new RbsOptionalTypeSignature(RbsTypeSignatureSerializer.deserializeT(dataStream));
  }

  @Override
  public void serialize(@NotNull RbsOptionalTypeSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    // Nothing of the optional wrapper itself is written here, only the inner signature.
    RbsTypeSignatureSerializer.serializeT(signature.getTypeSignature(), dataStream);
  }
}
