// Stand-in for the IntelliJ Platform's PsiNavigateUtil: only what this plugin calls.
package com.intellij.util;

import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public final class PsiNavigateUtil {
  private PsiNavigateUtil() {
  }

  public static void navigate(@Nullable PsiElement psiElement) {
    navigate(psiElement, true);
  }

  /**
   * Non-Navigatable targets are ignored here; the platform opens their file.
   */
  public static void navigate(@Nullable PsiElement psiElement, boolean requestFocus) {
    if (psiElement == null) return;
    PsiElement target = psiElement.getNavigationElement();
    if (target instanceof Navigatable navigatable && navigatable.canNavigate()) navigatable.navigate(requestFocus);
  }
}
