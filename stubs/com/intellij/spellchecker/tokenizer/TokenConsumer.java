// Stand-in for the IntelliJ Platform's TokenConsumer: only what this plugin calls.
package com.intellij.spellchecker.tokenizer;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.Splitter;

import org.jetbrains.annotations.NotNull;

/** Receives the texts to check; {@code useRename}: a typo is fixed by renaming the element. */
public abstract class TokenConsumer {
  public void consumeToken(@NotNull PsiElement element, boolean useRename, @NotNull Splitter splitter) {
    consumeToken(element, element.getText(), useRename, 0, new TextRange(0, element.getTextLength()), splitter);
  }

  /** {@code rangeToCheck} is in {@code text}; {@code offset} is where the text starts in the element. */
  public abstract void consumeToken(@NotNull PsiElement element, @NotNull String text, boolean useRename, int offset,
                                    @NotNull TextRange rangeToCheck, @NotNull Splitter splitter);
}
