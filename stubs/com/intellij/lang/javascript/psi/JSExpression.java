// Stand-in for the JavaScript plugin's JSExpression: only what this plugin calls.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSExpression extends PsiElement {
}
