// Stand-in for the IntelliJ Platform's PsiInvalidElementAccessException: only what this plugin calls.
package com.intellij.psi;

public class PsiInvalidElementAccessException extends RuntimeException {
  public PsiInvalidElementAccessException(PsiElement element) {
    super("Element " + element.getClass().getName() + " is not in a file");
  }
}
