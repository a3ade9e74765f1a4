// Stand-in for the IntelliJ Platform's LeafOccurrence: only what this plugin calls.
package com.intellij.model.search;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/** A found text: the searched element ({@code scope}), the leaf the text starts in and the offset of the text in it. */
public record LeafOccurrence(@NotNull PsiElement scope, @NotNull PsiElement start, int offsetInStart) {
  public @NotNull PsiElement getScope() {
    return scope;
  }

  public @NotNull PsiElement getStart() {
    return start;
  }

  public int getOffsetInStart() {
    return offsetInStart;
  }
}
