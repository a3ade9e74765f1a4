/*
 * Converts an RbsProcTypeSignature to and from a stub stream in a fixed order: the parameter list,
 * the untyped-parameters flag, the self type, the block type, the block-optional flag and the
 * return type. deserialize reads the values in exactly the order serialize writes them. Reordering
 * or adding a value on only one side misaligns every later read. Nested signatures go through the
 * shared serializeT and deserializeT helpers.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature.Parameter;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature.ParameterType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil.deserializeList;
import static com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil.serializeList;
import static com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer.deserializeNullableT;
import static com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer.deserializeT;
import static com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer.serializeT;

public class RbsProcTypeSignatureSerializer implements RbsTypeSignatureSerializer<RbsProcTypeSignature> {
  @Override
  public @NotNull RbsProcTypeSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    // Each parameter is four values: its ParameterType enum name, keyword name, type signature and
    // variable name. Java evaluates constructor arguments left to right, so they are read in the
    // order the lambda in serialize writes them. An enum name that valueOf does not recognise
    // throws IllegalArgumentException.
    List<Parameter> parameters =
      deserializeList(dataStream, (stream) -> new Parameter(ParameterType.valueOf(stream.readNameString()),
                                                            stream.readNameString(),
                                                            deserializeT(stream),
                                                            stream.readNameString()));

    boolean hasUntypedParameters = dataStream.readBoolean();
    RbsTypeSignature selfTypeSignature = deserializeNullableT(dataStream);
    // The self and block types are read with deserializeNullableT, and the return type with
    // deserializeT. The block value is cast, so a decoded signature that is not a proc type fails
    // with ClassCastException.
    RbsProcTypeSignature blockTypeSignature = (RbsProcTypeSignature)deserializeNullableT(dataStream);
    boolean blockOptional = dataStream.readBoolean();
    RbsTypeSignature returnTypeSignature = deserializeT(dataStream);

    return new RbsProcTypeSignature(parameters, hasUntypedParameters, selfTypeSignature, blockTypeSignature, blockOptional, returnTypeSignature);
  }

  @Override
  public void serialize(@NotNull RbsProcTypeSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    serializeList(signature.getParameters(), dataStream, (parameter, stream) -> {
      stream.writeName(parameter.getParameterType().name());
      stream.writeName(parameter.getKeywordName());
      serializeT(parameter.getTypeSignature(), stream);
      stream.writeName(parameter.getVariableName());
    });
    dataStream.writeBoolean(signature.hasUntypedParameters());
    serializeT(signature.getSelfTypeSignature(), dataStream);
    serializeT(signature.getBlockTypeSignature(), dataStream);
    dataStream.writeBoolean(signature.isBlockOptional());
    serializeT(signature.getReturnTypeSignature(), dataStream);
  }

  /**
   * Looks up the serializer registered for RbsProcTypeSignature through EP and casts it. If
   * nothing is registered, requireNonNull throws NullPointerException.
   */
  public static @NotNull RbsProcTypeSignatureSerializer getInstance() {
    return (RbsProcTypeSignatureSerializer)Objects.requireNonNull(EP.forClass(RbsProcTypeSignature.class));
  }
}
