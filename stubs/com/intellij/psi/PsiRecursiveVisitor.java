// Stand-in for the IntelliJ Platform's PsiRecursiveVisitor: only what this plugin calls.
package com.intellij.psi;

public interface PsiRecursiveVisitor {
}
