// Stand-in for the IntelliJ Platform's StubBasedPsiElement: only what this plugin calls.
package com.intellij.psi;

import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("rawtypes")
public interface StubBasedPsiElement<Stub extends StubElement> extends PsiElement {
  @NotNull IElementType getElementType();

  @Nullable Stub getStub();
}
