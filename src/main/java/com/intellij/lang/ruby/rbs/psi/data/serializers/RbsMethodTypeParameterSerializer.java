/*
 * Static helpers that write and read one method type parameter: first its name, then its optional
 * upper-bound type signature. RbsMethodTypeSignatureSerializer calls them for each entry of a
 * signature's type-parameter list.
 */
package com.intellij.lang.ruby.rbs.psi.data.serializers;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeParameter;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class RbsMethodTypeParameterSerializer {

  /**
   * The constructor is private, so the class is used only through its static methods.
   */
  private RbsMethodTypeParameterSerializer() { }


  public static @NotNull RbsMethodTypeParameter deserialize(@NotNull StubInputStream dataStream) throws IOException {
    // requireNonNull makes a missing name fail at once with NullPointerException, instead of
    // creating a parameter with no name.
    String name = Objects.requireNonNull(dataStream.readNameString());

    RbsTypeSignature upperBound = RbsTypeSignatureSerializer.deserializeNullableT(dataStream);

    return new RbsMethodTypeParameter(name, upperBound);
  }

  public static void serialize(@NotNull RbsMethodTypeParameter typeVariable, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(typeVariable.name());

    RbsTypeSignatureSerializer.serializeT(typeVariable.upperBound(), dataStream);
  }
}
