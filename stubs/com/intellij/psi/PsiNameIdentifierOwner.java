// Stand-in for the IntelliJ Platform's PsiNameIdentifierOwner: only what this plugin calls.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiNameIdentifierOwner extends PsiNamedElement {
  @Nullable PsiElement getNameIdentifier();

  default @Nullable PsiElement getIdentifyingElement() {
    return getNameIdentifier();
  }
}
