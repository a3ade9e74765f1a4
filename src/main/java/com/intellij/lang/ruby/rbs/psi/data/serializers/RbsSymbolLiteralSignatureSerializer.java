/*
 * Converts an RbsSymbolLiteralSignature to and from a stub stream as a single name string holding
 * its literal text.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsSymbolLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class RbsSymbolLiteralSignatureSerializer implements RbsTypeSignatureSerializer<RbsSymbolLiteralSignature> {
  @Override
  public @NotNull RbsSymbolLiteralSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    // If the stream yields null, requireNonNull throws NullPointerException, so a symbol literal
    // is never built without text.
    return new RbsSymbolLiteralSignature(Objects.requireNonNull(dataStream.readNameString()));
  }

  @Override
  public void serialize(@NotNull RbsSymbolLiteralSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(signature.getLiteral());
  }
}
