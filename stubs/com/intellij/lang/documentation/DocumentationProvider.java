// Stand-in for the IntelliJ Platform's DocumentationProvider: what the Ruby stand-in's documentation implements.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/** Documentation HTML of PSI elements; registered as {@code com.intellij.lang.documentationProvider} (attribute {@code language}). */
public interface DocumentationProvider {
  @Nullable String generateDoc(PsiElement element, @Nullable PsiElement originalElement);
}
