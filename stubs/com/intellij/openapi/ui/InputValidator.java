// Stand-in for the IntelliJ Platform's InputValidator: only what this plugin calls.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;

public interface InputValidator {
  boolean checkInput(@NotNull String inputString);

  boolean canClose(@NotNull String inputString);
}
