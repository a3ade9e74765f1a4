/*
 * Converts an RbsSingletonTypeSignature to and from a stub stream by storing only its inner type
 * signature, with no header or flags of its own.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsSingletonTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import static com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer.deserializeT;
import static com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer.serializeT;

public final class RbsSingletonTypeSignatureSerializer implements RbsTypeSignatureSerializer<RbsSingletonTypeSignature> {
  @Override
  public @NotNull RbsSingletonTypeSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    // Reading is a single deserializeT call, mirroring the single serializeT call in serialize.
    // Any value added to this format needs a matching write and read on both sides.
    return new RbsSingletonTypeSignature(deserializeT(dataStream));
  }

  @Override
  public void serialize(@NotNull RbsSingletonTypeSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    serializeT(signature.getTypeSignature(), dataStream);
  }
}
