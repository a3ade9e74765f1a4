// Stand-in for the IntelliJ Platform's StubElementFactory: only what this plugin calls.
package com.intellij.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StubElementFactory<Stub extends StubElement<?>, Psi extends PsiElement> {
  @NotNull Stub createStub(@NotNull Psi psi, @Nullable StubElement<? extends PsiElement> parentStub);

  @NotNull Psi createPsi(@NotNull Stub stub);

  default boolean shouldCreateStub(@Nullable ASTNode node) {
    return true;
  }
}
