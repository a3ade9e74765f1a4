// Stand-in for the IntelliJ Platform's StubTree: only what this plugin calls.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class StubTree {
  private final PsiFileStub<?> myRoot;
  private final List<StubElement<?>> myPlainList = new ArrayList<>();

  public StubTree(@NotNull PsiFileStub<?> root) {
    myRoot = root;
    collect(root);
  }

  private void collect(@NotNull StubElement<?> stub) {
    myPlainList.add(stub);
    for (StubElement<?> child : stub.getChildrenStubs()) collect(child);
  }

  public @NotNull PsiFileStub<?> getRoot() {
    return myRoot;
  }

  /** Every stub, the root first, in tree order. */
  public @NotNull List<StubElement<?>> getPlainList() {
    return myPlainList;
  }
}
