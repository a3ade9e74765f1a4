/*
 * Stores a keyword type signature only by its name string, and resolves it back to the signature
 * through valueOf.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class RbsKeywordTypeSignatureSerializer implements RbsTypeSignatureSerializer<RbsKeywordTypeSignature> {

  @Override
  public @NotNull RbsKeywordTypeSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    // The name read here must still match a name that valueOf accepts, because the stub keeps no
    // other form of the keyword.
    return RbsKeywordTypeSignature.valueOf(dataStream.readNameString());
  }

  @Override
  public void serialize(@NotNull RbsKeywordTypeSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(signature.name());
  }
}
