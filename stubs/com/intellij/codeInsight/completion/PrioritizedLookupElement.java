// Stand-in for the IntelliJ Platform's PrioritizedLookupElement: only what this plugin calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;

import org.jetbrains.annotations.NotNull;

/** An item with an explicit proximity; a greater proximity puts it higher. */
public final class PrioritizedLookupElement<T extends LookupElement> extends LookupElementDecorator<T> {
  private final int myExplicitProximity;

  private PrioritizedLookupElement(@NotNull T delegate, int explicitProximity) {
    super(delegate);
    myExplicitProximity = explicitProximity;
  }

  public static @NotNull LookupElement withExplicitProximity(@NotNull LookupElement element, int explicitProximity) {
    return new PrioritizedLookupElement<>(element, explicitProximity);
  }

  public int getExplicitProximity() {
    return myExplicitProximity;
  }
}
