// Stand-in for the IntelliJ Platform's DocumentationTarget: only what this plugin calls.
package com.intellij.platform.backend.documentation;

import com.intellij.model.Pointer;
import com.intellij.platform.backend.presentation.TargetPresentation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Something quick documentation can be shown for. */
public interface DocumentationTarget {
  @NotNull Pointer<? extends DocumentationTarget> createPointer();

  @NotNull TargetPresentation computePresentation();

  /** The short HTML shown on hover (Ctrl+mouse); null when there is none. */
  default @Nullable String computeDocumentationHint() {
    return null;
  }
}
