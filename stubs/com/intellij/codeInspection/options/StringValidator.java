// Stand-in for the IntelliJ Platform's StringValidator: what RegexValidator needs.
package com.intellij.codeInspection.options;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StringValidator {
  /** The error message, or null when the text is valid. */
  @Nullable String getErrorMessage(@NotNull String text);
}
