// Stand-in for the IntelliJ Platform's PsiFileStubImpl: only what this plugin calls.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PsiFileImpl;
import org.jetbrains.annotations.Nullable;

public class PsiFileStubImpl<T extends PsiFile> extends StubBase<T> implements PsiFileStub<T> {
  public PsiFileStubImpl(@Nullable T file) {
    super(null, file instanceof PsiFileImpl impl ? impl.getFileElementType() : null);
    setPsi(file);
  }

  @Override
  public void setPsi(@Nullable T psi) {
    super.setPsi(psi);
    if (psi instanceof PsiFileImpl impl) myElementType = impl.getFileElementType();
  }

  @Override
  public T getPsi() {
    return getCachedPsi();
  }
}
