/*
 * Stores an intersection type signature as a list of its member type signatures.
 * RbsSerializationUtil handles the list framing, and each member goes through the generic
 * serializeT/deserializeT helpers, so members come back in the order they were written.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsIntersectionTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RbsIntersectionTypeSignatureSerializer implements RbsTypeSignatureSerializer<RbsIntersectionTypeSignature> {

  @Override
  public @NotNull RbsIntersectionTypeSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    List<RbsTypeSignature> types = RbsSerializationUtil.deserializeList(dataStream, RbsTypeSignatureSerializer::deserializeT);
    // of yields an Optional, and orElseThrow raises NoSuchElementException if it is empty, rather
    // than returning a null signature built from stored data.
    return RbsIntersectionTypeSignature.of(types).orElseThrow();
  }

  @Override
  public void serialize(@NotNull RbsIntersectionTypeSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    RbsSerializationUtil.serializeList(signature.getTypeSignatures(), dataStream, RbsTypeSignatureSerializer::serializeT);
  }
}
