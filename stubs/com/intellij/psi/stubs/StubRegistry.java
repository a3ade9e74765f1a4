// Stand-in for the IntelliJ Platform's StubRegistry: only what this plugin calls.
package com.intellij.psi.stubs;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public interface StubRegistry {
  void registerStubSerializer(@NotNull IElementType type, @NotNull ObjectStubSerializer<?, ?> serializer);

  void registerStubFactory(@NotNull IElementType type, @NotNull StubElementFactory<?, ?> factory);
}
