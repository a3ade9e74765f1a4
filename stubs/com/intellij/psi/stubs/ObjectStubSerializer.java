// Stand-in for the IntelliJ Platform's ObjectStubSerializer: only what this plugin calls.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;

public interface ObjectStubSerializer<T extends Stub, P extends Stub> {
  @NotNull String getExternalId();

  void serialize(@NotNull T stub, @NotNull StubOutputStream dataStream) throws IOException;

  @NotNull T deserialize(@NotNull StubInputStream dataStream, @Nullable P parentStub) throws IOException;

  void indexStub(@NotNull T stub, @NotNull IndexSink sink);
}
