// Stand-in for the IntelliJ Platform's TemplateBuilderFactory: only what this plugin calls.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public final class TemplateBuilderFactory {
  private static final TemplateBuilderFactory ourInstance = new TemplateBuilderFactory();

  private TemplateBuilderFactory() {
  }

  /**
   * One shared instance is kept here, whereas the platform fetches the factory as an application
   * service.
   */
  public static @NotNull TemplateBuilderFactory getInstance() {
    return ourInstance;
  }

  public @NotNull TemplateBuilder createTemplateBuilder(@NotNull PsiElement element) {
    return new TemplateBuilderImpl(element);
  }
}
