// Stand-in for the IntelliJ Platform's InputValidatorEx: only what this plugin calls.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InputValidatorEx extends InputValidator {
  @Nullable String getErrorText(@NotNull String inputString);
}
