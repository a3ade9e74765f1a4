// Stand-in for the IntelliJ Platform's CompletionInitializationContext: only what this plugin calls.
package com.intellij.codeInsight.completion;

import org.jetbrains.annotations.NotNull;

/** Set up before completion: the text inserted at the caret in the file copy. */
public final class CompletionInitializationContext {
  public static final String DUMMY_IDENTIFIER = "IntellijIdeaRulezzz ";

  private String myDummyIdentifier = DUMMY_IDENTIFIER;

  public @NotNull String getDummyIdentifier() {
    return myDummyIdentifier;
  }

  public void setDummyIdentifier(@NotNull String dummyIdentifier) {
    myDummyIdentifier = dummyIdentifier;
  }
}
