// Stand-in for the IntelliJ Platform's Annotator: what the annotator API needs.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/** Called for every element of a file; registered as {@code com.intellij.annotator} (attribute {@code language}). */
public interface Annotator {
  void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder);
}
