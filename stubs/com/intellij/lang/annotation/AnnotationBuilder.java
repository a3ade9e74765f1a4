// Stand-in for the IntelliJ Platform's AnnotationBuilder: what the annotator API needs.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/** By default the annotation covers the element being annotated. */
public interface AnnotationBuilder {
  @NotNull AnnotationBuilder range(@NotNull TextRange range);

  @NotNull AnnotationBuilder range(@NotNull PsiElement element);

  @NotNull AnnotationBuilder highlightType(@NotNull ProblemHighlightType highlightType);

  @NotNull AnnotationBuilder withFix(@NotNull IntentionAction fix);

  @NotNull FixBuilder newLocalQuickFix(@NotNull LocalQuickFix fix, @NotNull ProblemDescriptor problemDescriptor);

  void create();

  interface FixBuilder {
    @NotNull AnnotationBuilder registerFix();
  }
}
