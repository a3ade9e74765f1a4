// Stand-in for the IntelliJ Platform's Stub: only what this plugin calls.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface Stub {
  @Nullable Stub getParentStub();

  @NotNull List<? extends Stub> getChildrenStubs();
}
