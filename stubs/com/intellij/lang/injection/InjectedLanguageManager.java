// Stand-in for the IntelliJ Platform's InjectedLanguageManager: only what this plugin calls.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

/** The stand-in injects no languages: a file is a fragment only when made as one (there are none). */
public final class InjectedLanguageManager {
  private static final InjectedLanguageManager INSTANCE = new InjectedLanguageManager();

  /**
   * Ignores the project, unlike the platform's per-project service.
   */
  public static @NotNull InjectedLanguageManager getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  public boolean isInjectedFragment(@NotNull PsiFile file) {
    return false;
  }

  public @NotNull PsiFile getTopLevelFile(@NotNull PsiElement element) {
    return element.getContainingFile();
  }
}
