// Stand-in for the IntelliJ Platform's CompletionLocation: only what this plugin calls.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** What weighers get besides the item. */
public final class CompletionLocation {
  private final CompletionParameters myParameters;

  public CompletionLocation(@NotNull CompletionParameters parameters) {
    myParameters = parameters;
  }

  public @NotNull CompletionParameters getCompletionParameters() {
    return myParameters;
  }

  public @NotNull Project getProject() {
    return myParameters.getPosition().getProject();
  }
}
