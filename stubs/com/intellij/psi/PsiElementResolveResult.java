// Stand-in for the IntelliJ Platform's PsiElementResolveResult: only what this plugin calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public class PsiElementResolveResult implements ResolveResult {
  private final PsiElement myElement;
  private final boolean myValidResult;

  public PsiElementResolveResult(@NotNull PsiElement element) {
    this(element, true);
  }

  public PsiElementResolveResult(@NotNull PsiElement element, boolean validResult) {
    myElement = element;
    myValidResult = validResult;
  }

  @Override
  public @NotNull PsiElement getElement() {
    return myElement;
  }

  @Override
  public boolean isValidResult() {
    return myValidResult;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiElementResolveResult r && r.myElement.equals(myElement) && r.myValidResult == myValidResult;
  }

  @Override
  public int hashCode() {
    return myElement.hashCode();
  }
}
