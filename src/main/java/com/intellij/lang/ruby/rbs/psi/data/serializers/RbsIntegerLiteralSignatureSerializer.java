/*
 * Stores an integer literal type signature of any size as a var-int byte count followed by the
 * literal's two's-complement bytes, then rebuilds the BigInteger from those bytes.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsIntegerLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;

import java.io.IOException;
import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;

public final class RbsIntegerLiteralSignatureSerializer implements RbsTypeSignatureSerializer<RbsIntegerLiteralSignature> {

  @Override
  public @NotNull RbsIntegerLiteralSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    int length = dataStream.readVarInt();
    BigInteger literal = new BigInteger(dataStream.readNBytes(length));
    return new RbsIntegerLiteralSignature(literal);
  }

  @Override
  public void serialize(@NotNull RbsIntegerLiteralSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    // toByteArray gives the shortest big-endian two's-complement form. For example, 255 becomes
    // the two bytes 0x00 0xFF, and zero becomes one byte, so the written length is never 0.
    byte[] bytes = signature.getLiteral().toByteArray();
    dataStream.writeVarInt(bytes.length);
    dataStream.write(bytes);
  }
}
