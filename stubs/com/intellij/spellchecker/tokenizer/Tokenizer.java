// Stand-in for the IntelliJ Platform's Tokenizer: only what this plugin calls.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/** Says which texts of an element are spell-checked. */
public abstract class Tokenizer<T extends PsiElement> {
  public abstract void tokenize(@NotNull T element, @NotNull TokenConsumer consumer);
}
