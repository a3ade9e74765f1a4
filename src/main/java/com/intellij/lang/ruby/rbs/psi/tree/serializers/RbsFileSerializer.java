/*
 * Handles the root stub of an RBS file, which carries no data of its own: nothing is written,
 * reading returns a fresh file stub, and nothing is indexed.
 */
package com.intellij.lang.ruby.rbs.psi.tree.serializers;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.ObjectStubSerializer;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.PsiFileStubImpl;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsFileSerializer implements ObjectStubSerializer<PsiFileStub<?>, Stub> {
  @Override
  public @NotNull String getExternalId() {
    // This identifier is stored with serialized stub data to select the serializer on read, so it
    // must stay stable.
    return "ruby.rbs.FILE";
  }

  @Override
  public void serialize(@NotNull PsiFileStub<?> stub, @NotNull StubOutputStream dataStream) throws IOException {
    // Empty, no serialization required
  }

  @Override
  public @NotNull PsiFileStub<?> deserialize(@NotNull StubInputStream dataStream, @Nullable Stub parentStub) throws IOException {
    // serialize wrote no bytes, so nothing is read here; the stub is created with a null PSI file.
    return new PsiFileStubImpl<>(null);
  }

  @Override
  public void indexStub(@NotNull PsiFileStub<?> stub, @NotNull IndexSink sink) {
    // Nothing is indexed for files
  }
}
