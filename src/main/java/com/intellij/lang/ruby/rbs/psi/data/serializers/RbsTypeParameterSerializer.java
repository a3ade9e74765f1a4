/*
 * Converts an RbsTypeParameter to and from stub streams as a fixed field sequence: the name, the
 * variance as its enum constant name, the unchecked flag, then the upper bound and the default
 * type. deserialize must read the fields in exactly the order serialize writes them, so any change
 * to one method needs the same change in the other.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeParameter;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;
import com.intellij.ruby.rbs.common.psi.data.RbsVariance;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class RbsTypeParameterSerializer {
  private RbsTypeParameterSerializer() {
  }

  @NotNull
  public static RbsTypeParameter deserialize(@NotNull StubInputStream dataStream) throws IOException {
    // The name is required, so a null read from the stream fails here with NullPointerException.
    String name = Objects.requireNonNull(dataStream.readNameString());
    // Variance is stored by constant name, so renaming an RbsVariance constant makes valueOf throw
    // IllegalArgumentException on previously written data.
    RbsVariance variance = RbsVariance.valueOf(dataStream.readNameString());
    boolean isUnchecked = dataStream.readBoolean();
    // Both signatures are read with the nullable reader, so upperBound and defaultType may come
    // back null.
    RbsTypeSignature upperBound = RbsTypeSignatureSerializer.deserializeNullableT(dataStream);
    RbsTypeSignature defaultType = RbsTypeSignatureSerializer.deserializeNullableT(dataStream);
    return new RbsTypeParameter(name, variance, isUnchecked, upperBound, defaultType);
  }

  public static void serialize(@NotNull RbsTypeParameter typeVariable, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(typeVariable.name());
    dataStream.writeName(typeVariable.variance().name());
    dataStream.writeBoolean(typeVariable.isUnchecked());
    RbsTypeSignatureSerializer.serializeT(typeVariable.upperBound(), dataStream);
    RbsTypeSignatureSerializer.serializeT(typeVariable.defaultType(), dataStream);
  }
}
