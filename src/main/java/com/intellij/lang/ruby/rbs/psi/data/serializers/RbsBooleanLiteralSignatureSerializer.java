/*
 * Stores a boolean literal type signature in a stub stream as a single boolean and rebuilds the
 * literal from that value. The read in deserialize must mirror the write in serialize, since
 * nothing else in the stream marks the field.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsBooleanLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class RbsBooleanLiteralSignatureSerializer implements RbsTypeSignatureSerializer<RbsBooleanLiteralSignature> {

  @Override
  public @NotNull RbsBooleanLiteralSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    return new RbsBooleanLiteralSignature(dataStream.readBoolean());
  }

  @Override
  public void serialize(@NotNull RbsBooleanLiteralSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeBoolean(signature.getLiteral());
  }
}
