// Stand-in for the IntelliJ Platform's LookupElementRenderer: only what this plugin calls.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;

public abstract class LookupElementRenderer<T extends LookupElement> {
  public abstract void renderElement(@NotNull T element, @NotNull LookupElementPresentation presentation);
}
