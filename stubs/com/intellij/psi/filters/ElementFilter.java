// Stand-in for the IntelliJ Platform's ElementFilter: only what this plugin calls.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface ElementFilter {
  boolean isAcceptable(Object element, @Nullable PsiElement context);

  boolean isClassAcceptable(Class hintClass);
}
