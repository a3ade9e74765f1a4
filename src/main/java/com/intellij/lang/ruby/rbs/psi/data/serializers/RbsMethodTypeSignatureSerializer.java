/*
 * Stores a method type signature as its list of type parameters, followed by the proc-shaped rest
 * of the signature. The list goes through RbsSerializationUtil, with
 * RbsMethodTypeParameterSerializer handling each entry. The rest is handed to the shared
 * RbsProcTypeSignatureSerializer instance. Reads must consume the two parts in the same order they
 * are written.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeParameter;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RbsMethodTypeSignatureSerializer implements RbsTypeSignatureSerializer<RbsMethodTypeSignature> {

  @Override
  public @NotNull RbsMethodTypeSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    List<RbsMethodTypeParameter> typeParameters = RbsSerializationUtil.deserializeList(dataStream, RbsMethodTypeParameterSerializer::deserialize);
    RbsProcTypeSignature typeSignature = RbsProcTypeSignatureSerializer.getInstance().deserialize(dataStream);

    return new RbsMethodTypeSignature(typeParameters, typeSignature);
  }

  @Override
  public void serialize(@NotNull RbsMethodTypeSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    RbsSerializationUtil.serializeList(signature.getTypeParameters(), dataStream, RbsMethodTypeParameterSerializer::serialize);
    // The method signature itself is handed to the proc serializer, which matches how deserialize
    // reads a proc signature right after the parameter list.
    RbsProcTypeSignatureSerializer.getInstance().serialize(signature, dataStream);
  }
}
