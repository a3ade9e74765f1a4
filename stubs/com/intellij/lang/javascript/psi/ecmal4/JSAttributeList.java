// Stand-in for the JavaScript plugin's JSAttributeList: only what this plugin calls.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.psi.PsiElement;

public interface JSAttributeList extends PsiElement {
  enum ModifierType {STATIC}
}
