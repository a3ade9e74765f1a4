// Stand-in for the JavaScript plugin's JSFunction: only what this plugin calls.
package com.intellij.lang.javascript.psi;

import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiNamedElement;

public interface JSFunction extends PsiNamedElement, NavigationItem {
}
