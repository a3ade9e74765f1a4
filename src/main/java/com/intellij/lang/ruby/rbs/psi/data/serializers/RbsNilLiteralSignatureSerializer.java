/*
 * Handles the nil literal type signature, which carries no data: serialize writes nothing, and
 * deserialize reads nothing and returns the shared INSTANCE. Both sides must stay empty, or the
 * bytes of the next signature in the stream would be misread.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsNilLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class RbsNilLiteralSignatureSerializer implements RbsTypeSignatureSerializer<RbsNilLiteralSignature> {

  @Override
  public @NotNull RbsNilLiteralSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    return RbsNilLiteralSignature.INSTANCE;
  }

  @Override
  public void serialize(@NotNull RbsNilLiteralSignature signature, @NotNull StubOutputStream dataStream) throws IOException { }
}
