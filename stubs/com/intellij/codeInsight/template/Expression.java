// Stand-in for the IntelliJ Platform's Expression: what the template variables of this plugin need.
package com.intellij.codeInsight.template;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The value of a template variable: a default text and the choices offered for it. */
public abstract class Expression {
  /**
   * The platform's Expression computes values through calculateResult with an ExpressionContext;
   * this stub has only fixed texts.
   */
  public abstract @NotNull String getDefaultText();

  public @NotNull List<String> getLookupStrings() {
    return List.of();
  }
}
