// Stand-in for the IntelliJ Platform's PsiWhiteSpace: only what this plugin calls.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
