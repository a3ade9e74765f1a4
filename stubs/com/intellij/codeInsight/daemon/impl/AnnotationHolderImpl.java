// Stand-in for the IntelliJ Platform's AnnotationHolderImpl: collects what annotators report.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The holder given to annotators; {@link #setCurrentElement} names the element being annotated. */
public final class AnnotationHolderImpl implements AnnotationHolder {
  private final List<Annotation> myAnnotations = new ArrayList<>();
  private PsiElement myCurrentElement;

  public void setCurrentElement(@NotNull PsiElement element) {
    myCurrentElement = element;
  }

  public @NotNull List<Annotation> getAnnotations() {
    return Collections.unmodifiableList(myAnnotations);
  }

  @Override
  public @NotNull AnnotationBuilder newAnnotation(@NotNull HighlightSeverity severity, @NotNull String message) {
    return new Builder(severity, message);
  }

  @Override
  public @NotNull AnnotationBuilder newSilentAnnotation(@NotNull HighlightSeverity severity) {
    return new Builder(severity, null);
  }

  private final class Builder implements AnnotationBuilder {
    private final HighlightSeverity mySeverity;
    private final @Nullable String myMessage;
    private TextRange myRange = myCurrentElement.getTextRange();
    private @Nullable ProblemHighlightType myHighlightType;
    private final List<Annotation.Fix> myFixes = new ArrayList<>();

    private Builder(@NotNull HighlightSeverity severity, @Nullable String message) {
      mySeverity = severity;
      myMessage = message;
    }

    @Override
    public @NotNull AnnotationBuilder range(@NotNull TextRange range) {
      // Any range is taken as given here; the platform builder rejects a range that is not inside
      // the element being annotated.
      myRange = range;
      return this;
    }

    @Override
    public @NotNull AnnotationBuilder range(@NotNull PsiElement element) {
      return range(element.getTextRange());
    }

    @Override
    public @NotNull AnnotationBuilder highlightType(@NotNull ProblemHighlightType highlightType) {
      myHighlightType = highlightType;
      return this;
    }

    @Override
    public @NotNull AnnotationBuilder withFix(@NotNull IntentionAction fix) {
      myFixes.add(new Annotation.Fix(fix, null, null));
      return this;
    }

    @Override
    public @NotNull FixBuilder newLocalQuickFix(@NotNull LocalQuickFix fix, @NotNull ProblemDescriptor problemDescriptor) {
      return () -> {
        myFixes.add(new Annotation.Fix(null, fix, problemDescriptor));
        return this;
      };
    }

    @Override
    public void create() {
      myAnnotations.add(new Annotation(mySeverity, myMessage, myRange, myHighlightType, List.copyOf(myFixes)));
    }
  }
}
