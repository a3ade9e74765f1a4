// Stand-in for the IntelliJ Platform's PsiFileStub: only what this plugin calls.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiFile;

public interface PsiFileStub<T extends PsiFile> extends StubElement<T> {
}
