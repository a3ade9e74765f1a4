/*
 * Converts an RbsRecordTypeSignature to and from a stub stream as a list of fields. Each field is
 * written as its FieldType enum name, then its key signature, then its value signature.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsRecordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil.deserializeList;
import static com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil.serializeList;
import static com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer.deserializeT;
import static com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer.serializeT;

public final class RbsRecordTypeSignatureSerializer implements RbsTypeSignatureSerializer<RbsRecordTypeSignature> {
  @Override
  public @NotNull RbsRecordTypeSignature deserialize(@NotNull StubInputStream dataStream) throws IOException {
    // Constructor arguments are evaluated left to right, which matches the write order in
    // serialize. The key is cast to RbsLiteralSignature, so a key that decodes to another kind of
    // signature throws ClassCastException. An unknown FieldType name makes valueOf throw
    // IllegalArgumentException.
    List<RbsRecordTypeSignature.Field> fields = deserializeList(dataStream, (stream) -> new RbsRecordTypeSignature.Field(
      RbsRecordTypeSignature.FieldType.valueOf(stream.readNameString()),
      (RbsLiteralSignature)deserializeT(stream),
      deserializeT(stream)));

    return new RbsRecordTypeSignature(fields);
  }

  @Override
  public void serialize(@NotNull RbsRecordTypeSignature signature, @NotNull StubOutputStream dataStream) throws IOException {
    serializeList(signature.getFields(), dataStream, (field, stream) -> {
      stream.writeName(field.getFieldType().name());
      serializeT(field.getKeyTypeSignature(), stream);
      serializeT(field.getValueTypeSignature(), stream);
    });
  }
}
