// Stand-in for the IntelliJ Platform's AnnotationHolder: what the annotator API needs.
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

/** Where an annotator reports; each builder makes one annotation at {@code create()}. */
public interface AnnotationHolder {
  @NotNull AnnotationBuilder newAnnotation(@NotNull HighlightSeverity severity, @NotNull String message);

  /** An annotation without a message (highlighting or fixes only). */
  @NotNull AnnotationBuilder newSilentAnnotation(@NotNull HighlightSeverity severity);
}
