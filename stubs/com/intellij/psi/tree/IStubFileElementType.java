// Stand-in for the IntelliJ Platform's IStubFileElementType: only what this plugin calls.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import com.intellij.psi.stubs.PsiFileStub;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("rawtypes")
public class IStubFileElementType<T extends PsiFileStub> extends IFileElementType {
  public IStubFileElementType(@NotNull Language language) {
    super(language);
  }

  public IStubFileElementType(@NotNull String debugName, @NotNull Language language) {
    super(debugName, language);
  }

  public int getStubVersion() {
    return 0;
  }
}
