// Stand-in for the IntelliJ Platform's PsiSearchHelper: only what this plugin calls.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public final class PsiSearchHelper {
  private PsiSearchHelper() {
  }

  public static @NotNull PsiSearchHelper getInstance(@NotNull Project project) {
    return new PsiSearchHelper();
  }

  public @NotNull SearchScope getUseScope(@NotNull PsiElement element) {
    return element.getUseScope();
  }
}
