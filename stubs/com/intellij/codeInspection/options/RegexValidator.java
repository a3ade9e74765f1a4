// Stand-in for the IntelliJ Platform's RegexValidator: only what this plugin calls.
package com.intellij.codeInspection.options;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RegexValidator implements StringValidator {
  @Override
  public @Nullable String getErrorMessage(@NotNull String text) {
    try {
      Pattern.compile(text);
      return null;
    }
    catch (PatternSyntaxException e) {
      return e.getDescription();
    }
  }
}
