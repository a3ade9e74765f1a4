/*
 * Stores a union signature as a list of its member signatures, each written and read through the
 * generic RbsTypeSignatureSerializer dispatch. On reading, the union is rebuilt through the
 * RbsUnionTypeSignature.of factory.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RbsUnionTypeSignatureSerializer implements RbsTypeSignatureSerializer<RbsUnionTypeSignature> {
  @Override
  public @NotNull RbsUnionTypeSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    List<RbsTypeSignature> types = RbsSerializationUtil.deserializeList(dataStream, RbsTypeSignatureSerializer::deserializeT);
    // of returns an Optional, and orElseThrow raises NoSuchElementException when it is empty; the
    // result is cast to the union type, so a result of any other kind would fail with
    // ClassCastException.
    return (RbsUnionTypeSignature)RbsUnionTypeSignature.of(types).orElseThrow();
  }

  @Override
  public void serialize(@NotNull RbsUnionTypeSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    // deserializeList in deserialize reads the output of this serializeList call.
    RbsSerializationUtil.serializeList(signature.getTypeSignatures(), dataStream, RbsTypeSignatureSerializer::serializeT);
  }
}
