// Stand-in for the IntelliJ Platform's NavigatablePsiElement: only what this plugin calls.
package com.intellij.psi;

import com.intellij.navigation.NavigationItem;

public interface NavigatablePsiElement extends PsiElement, NavigationItem {
}
