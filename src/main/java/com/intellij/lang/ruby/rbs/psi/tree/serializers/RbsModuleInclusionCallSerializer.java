/*
 * Shared base for serializers of module inclusion call stubs. It writes the included module text
 * followed by that module's type arguments as a list. On reading, it rebuilds both values and
 * passes them to createStub. Each subclass therefore only picks the concrete stub class, plus
 * whatever indexing it needs, while the stream format stays the same for all of them.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.lang.ruby.rbs.psi.tree.RbsSerializationUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureSerializer;
import com.intellij.ruby.rbs.common.psi.stub.RbsModuleInclusionCallStub;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementType;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RbsModuleInclusionCallSerializer extends RbsStubSerializer<RbsModuleInclusionCallStub<?>> {

  public RbsModuleInclusionCallSerializer(@NotNull RbsElementType elementType) {
    super(elementType);
  }

  @Override
  public void serialize(@NotNull RbsModuleInclusionCallStub<?> stub, @NotNull StubOutputStream dataStream) throws IOException {
    // This field is read back with readNameString, which allows null, so a call without module
    // text still round-trips.
    dataStream.writeName(stub.getIncludedModuleText());
    // Each argument is written with serializeT, and deserializeT in deserialize must read it back,
    // so the two must change together.
    RbsSerializationUtil.serializeList(
      stub.getIncludedModuleArguments(),
      dataStream,
      (argument, stream) -> RbsTypeSignatureSerializer.serializeT(argument, stream)
    );
  }

  @Override
  public @NotNull RbsModuleInclusionCallStub<?> deserialize(@NotNull StubInputStream dataStream, @Nullable StubElement parentStub) throws IOException {
    // Unlike other serializers here, a null name is passed on unchecked.
    @Nullable String includedModuleName = dataStream.readNameString();
    List<RbsTypeSignature> includedModuleArguments =
      RbsSerializationUtil.deserializeList(dataStream, RbsTypeSignatureSerializer::deserializeT);
    return createStub(parentStub, includedModuleName, includedModuleArguments);
  }

  /**
   * This factory hook gets the values in the order they were read. The argument list is non-null,
   * though it may be empty when the call had no type arguments.
   */
  protected abstract @NotNull RbsModuleInclusionCallStub<?> createStub(
    @Nullable StubElement<?> parentStub,
    @Nullable String includedModuleName,
    @NotNull List<RbsTypeSignature> includedModuleArguments
  );
}
