// Stand-in for the IntelliJ Platform's PomDeclarationSearcher: only what this plugin calls.
package com.intellij.pom;

import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import org.jetbrains.annotations.NotNull;

public abstract class PomDeclarationSearcher {
  public abstract void findDeclarationsAt(@NotNull PsiElement element, int offsetInElement, @NotNull Consumer<? super PomTarget> consumer);
}
