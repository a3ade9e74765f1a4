// Stand-in for the IntelliJ Platform's PsiRecursiveElementWalkingVisitor: only what this plugin calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class PsiRecursiveElementWalkingVisitor extends PsiElementVisitor implements PsiRecursiveVisitor {
  private boolean myStopped;

  @Override
  public void visitElement(@NotNull PsiElement element) {
    for (PsiElement child = element.getFirstChild(); child != null && !myStopped; child = child.getNextSibling()) {
      child.accept(this);
    }
    // Only files get elementFinished here; the platform calls it for all.
    if (element instanceof PsiFile && !myStopped) elementFinished(element);
  }

  protected void elementFinished(@NotNull PsiElement element) {
  }

  public void stopWalking() {
    myStopped = true;
  }
}
